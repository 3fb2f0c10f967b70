package com.bramelor.task;

/**
 * 优先级别 
 * </br>
 * UI_TOP> UI_NORMAL> UI_LOW> DEFAULT> BG_TOP> BG_NORMAL> BG_LOW
 */
public enum Priority {
	/**
	 * The constants are declared from highest priority to lowest, so ordinal order runs from
	 * UI_TOP to BG_LOW.
	 */
	UI_TOP, UI_NORMAL, UI_LOW, DEFAULT, BG_TOP, BG_NORMAL, BG_LOW
}
