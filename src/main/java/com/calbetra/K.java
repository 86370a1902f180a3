package com.calbetra;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class K {

	/**
	 * Gives the implementing class its own logger.
	 */
	public interface A {

		default Logger getLogger() {
			return LoggerFactory.getLogger(getClass());
		}

	}

}
