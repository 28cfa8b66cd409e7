package com.prinodor.cdn.model;

/** Error report body: which target failed for which project and channel, and how. */
public class ErrorReport {
	String project;
	String channel;
	String target;
	String error;

	public static ErrorReport create(String project, String channel, String target, String error) {
		ErrorReport report = new ErrorReport();
		report.project = project;
		report.channel = channel;
		report.target = target;
		report.error = error;
		return report;
	}
}
