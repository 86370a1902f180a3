/*
 * Supplies an SLF4J logger named after the implementing object's runtime class.
 */
package com.calbetra;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gives the implementing class its own logger.
 */
public interface LoggerProvider {

	default Logger getLogger() {
		return LoggerFactory.getLogger(getClass());
	}

}
