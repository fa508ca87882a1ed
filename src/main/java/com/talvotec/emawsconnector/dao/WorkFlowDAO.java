/*
 * Fetches all scenarios from the remote service through the shared connector, passing the
 * connector's login in the query string, and returns them as a list.
 */
package com.talvotec.emawsconnector.dao;

import com.talvotec.emawsconnector.utils.EmaWSConnector;
import com.talvotec.evalcomp.domain.transit.TransitProcessDefinition;

import java.util.ArrayList;
import java.util.List;

public class WorkFlowDAO {

	EmaWSConnector emaWSConnector;
	
	public WorkFlowDAO(EmaWSConnector emaWSConnector){
		this.emaWSConnector = emaWSConnector;
	}
	
	/**
	 * Get all scenario (workflows in scenari)
	 * @return a list of scenario
	 */
	public List<TransitProcessDefinition> getAllScenarios(){
		// Only its runtime class is used, as the type read should return; the cast below is
		// unchecked.
		List<TransitProcessDefinition> result = new ArrayList<TransitProcessDefinition>();
		result = (List<TransitProcessDefinition>)emaWSConnector.read("scenario/getAll?login=" + emaWSConnector.getLogin(), result.getClass() );
		return result;
	}
}
