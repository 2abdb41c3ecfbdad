package com.raltetra;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The mod's entry point.
 */
public final class RalteTra {
    public static final Logger LOGGER = LoggerFactory.getLogger("the_long_travail");
}
