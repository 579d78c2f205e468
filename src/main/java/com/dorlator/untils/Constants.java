package com.dorlator.untils;

/**
 * The same switches under the second name some classes use; isDebugMode is the one field of
 * Constant, so both names read and write one flag.
 */
public class Constants extends Constant {
}
