/*
 * Fetches every evaluation method from the remote service through the shared connector, sending
 * the connector's login as a query parameter.
 */
package com.talvotec.emawsconnector.dao;

import com.talvotec.emawsconnector.utils.EmaWSConnector;
import com.talvotec.evalcomp.domain.definition.MethodEval;

import java.util.ArrayList;
import java.util.List;

public class MethodDAO {
	EmaWSConnector emaWSConnector;
	
	public MethodDAO(EmaWSConnector emaWSConnector){
		this.emaWSConnector = emaWSConnector;
	}
	
	/**
	 * Get all the method evaluations
	 * @return a list of MethodEval objects
	 */
	public List<MethodEval> getAllMethodEvals(){
		// The empty list only supplies its runtime class to read; the reply replaces it.
		List<MethodEval> result = new ArrayList<MethodEval>();
		result = (List<MethodEval>)emaWSConnector.read("method/getAllMethodEvals?login=" + emaWSConnector.getLogin(), result.getClass() );
		return result;
	}

}
