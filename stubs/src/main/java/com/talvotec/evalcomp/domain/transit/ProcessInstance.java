package com.talvotec.evalcomp.domain.transit;

import java.util.ArrayList;
import java.util.List;

/** Stands in for the running process that an EvalComp todo belongs to: its instance id (SIID) and its activities. */
public class ProcessInstance {

	private String siid;
	private ArrayList<Activity> activities;

	public ProcessInstance(String siid, List<Activity> activities) {
		this.siid = siid;
		this.activities = new ArrayList<Activity>(activities);
	}

	public String getSIID() {
		return siid;
	}

	public List<Activity> getActivities() {
		return activities;
	}
}
