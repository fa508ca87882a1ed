package com.talvotec.emawsconnector.dao;

import com.talvotec.emawsconnector.utils.EmaWSConnector;
import com.talvotec.evalcomp.domain.definition.EvaluationDefinition;
import com.talvotec.evalcomp.domain.transit.ContextRef;
import com.talvotec.evalcomp.domain.transit.Todo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TodoDAO {
	EmaWSConnector emaWSConnector;
	
	public TodoDAO(EmaWSConnector emaWSConnector){
		this.emaWSConnector = emaWSConnector;
	}
	
	/**
	 * Get all the TODOs from the user represented by the login
	 * @return A list of todos
	 */
	public List<Todo> getTodos(){
		List<Todo> result = new ArrayList<Todo>();
		result = (List<Todo>)emaWSConnector.read("activity/getTodos?login=" + emaWSConnector.getLogin(), result.getClass() );
		return result;
	}
	
	/**
	 * Get TODOs linked to an evaluation definition
	 * @param ed An evaluation definition object
	 * @return A list of todos
	 */
	public List<Todo> getTodoED(EvaluationDefinition ed){
		List<Todo> result = new ArrayList<Todo>();
		// ed must not be null because its id goes into the query.
		result = (List<Todo>)emaWSConnector.read("activity/getTodoED?edid="+ed.getId()+"&login=" + emaWSConnector.getLogin(), result.getClass() );
		return result;
	}
	
	/**
	 * Get TODOs linked to several evaluation definitions
	 * @param idsED A list of evaluation definition ids
	 * @return A set of context references
	 */
	public Set<ContextRef> getTodoEDs( List<Long> idsED ){
		Set<ContextRef> lcr = new HashSet<ContextRef>();
		// The id list is the whole request body, and the reply is read as a raw HashSet. The empty
		// set only supplies that class.
		return (Set<ContextRef>) emaWSConnector.postForObject("activity/getTodoEDs", idsED, lcr.getClass());
	}
}
