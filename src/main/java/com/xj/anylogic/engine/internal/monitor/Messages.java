package com.xj.anylogic.engine.internal.monitor;

/**
 * The texts shown by the event monitor and the model window.
 */
public final class Messages {
	/** The error when the monitor cannot be opened. */
	public static final String monitorUnavailable = "The event monitor needs a started application with a model window";
	/** The name of the action which reads the selected row. */
	public static final String showEventsActionName = "Show events";
	/** The name of the action which edits the time of the selected row. */
	public static final String editActionName = "Edit time...";
	/** The name of the check item which shows times as they are. */
	public static final String relativeActionName = "Show model time";
	/** The display name of dynamic events. */
	public static final String dynamicEventTypeName = "Dynamic event";
	/** The display name of timeout events. */
	public static final String eventTimeoutTypeName = "Timeout event";
	/** The display name of rate events. */
	public static final String eventRateTypeName = "Rate event";
	/** The display name of condition events. */
	public static final String eventConditionTypeName = "Condition event";
	/** The display name of timeout transitions. */
	public static final String transitionTimeoutTypeName = "Timeout transition";
	/** The display name of rate transitions. */
	public static final String transitionRateTypeName = "Rate transition";
	/** The display name of condition transitions. */
	public static final String transitionConditionTypeName = "Condition transition";
	/** The display name of message transitions. */
	public static final String transitionMessageTypeName = "Message transition";
	/** The label of the total row. */
	public static final String totalTypeName = "Total";
	/** The title of the monitor dialog. */
	public static final String monitorTitle = "Event Monitor";
	/** Appended to the title while the model is running. */
	public static final String activeTitleSuffix = " (running)";
	/** The title of the events tab. */
	public static final String eventsTabTitle = "Events";
	/** The title of the counts tab. */
	public static final String countsTabTitle = "Counts";
	/** The label with the number of events; takes one %d. */
	public static final String eventCountFormat = "Events: %d";
	/** The label with the number of event originators; takes one %d. */
	public static final String originatorCountFormat = "Event originators: %d";
	/** The caption of the event counts per type. */
	public static final String eventTypesCaption = "Events per type:";
	/** The caption of the originator counts per condition type. */
	public static final String conditionTypesCaption = "Condition originators per type:";
	/** The title of the element columns. */
	public static final String elementColumnTitle = "Element";
	/** The title of the time column when times are shown as they are. */
	public static final String timeColumnTitle = "Time";
	/** The title of the time column when times are shown as remaining time. */
	public static final String remainingTimeColumnTitle = "Remaining time";
	/** The title of the originator column. */
	public static final String originatorColumnTitle = "Event originator";
	/** The title of the count columns. */
	public static final String countColumnTitle = "Count";
	/** The title of the number input dialog. */
	public static final String numberDialogTitle = "Edit Time";
	/** The label of the number input field. */
	public static final String numberDialogLabel = "New time:";
	/** The error shown for an invalid number. */
	public static final String numberDialogError = "Not a number, or below the minimum";
	/** The text of the OK button. */
	public static final String okButtonText = "OK";
	/** The text of the Cancel button. */
	public static final String cancelButtonText = "Cancel";
	/** The text of the model window's run button. */
	public static final String runButtonText = "Run";
	/** The text of the model window's pause button. */
	public static final String pauseButtonText = "Pause";
	/** The text of the model window's button which opens the event monitor. */
	public static final String eventsButtonText = "Events";
}
