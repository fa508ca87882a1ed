/*
 * Lists every MethodEval by delegating to a MethodDAO created from the connector; nothing is
 * filtered or cached.
 */
package com.talvotec.emawsconnector.manager;

import com.talvotec.emawsconnector.dao.MethodDAO;
import com.talvotec.emawsconnector.utils.EmaWSConnector;
import com.talvotec.evalcomp.domain.definition.MethodEval;

import java.util.List;

public class MethodManager {

	MethodDAO methodEvalDao;
	
	public MethodManager(EmaWSConnector ecs){
		this.methodEvalDao = new MethodDAO(ecs);
	}
	
	public List<MethodEval> getAllMethodEvals(){
		return this.methodEvalDao.getAllMethodEvals();
	}
}
