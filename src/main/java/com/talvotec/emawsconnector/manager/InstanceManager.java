package com.talvotec.emawsconnector.manager;

import com.talvotec.emawsconnector.dao.TodoDAO;
import com.talvotec.emawsconnector.utils.EmaWSConnector;
import com.talvotec.evalcomp.domain.definition.EvaluationDefinition;
import com.talvotec.evalcomp.domain.transit.ContextRef;
import com.talvotec.evalcomp.domain.transit.Todo;

import java.util.List;
import java.util.Set;

public class InstanceManager {
	
	TodoDAO todoDao; 
	
	public InstanceManager( EmaWSConnector ecs){
		this.todoDao = new TodoDAO(ecs);
	}
	
	public List<Todo> getTodos(){
		return this.todoDao.getTodos();
	}
	
	public List<Todo> getTodoED(EvaluationDefinition ed){
		return this.todoDao.getTodoED(ed);
	}

	/**
	 * Returns a Set, so duplicate context references from the DAO collapse into one.
	 */
	public Set<ContextRef> getTodoEDs(List<Long> ids){
		return this.todoDao.getTodoEDs(ids);
	}

}
