/*
 * Lists every TransitProcessDefinition scenario by delegating once to a WorkFlowDAO created from
 * the connector.
 */
package com.talvotec.emawsconnector.manager;

import com.talvotec.emawsconnector.dao.WorkFlowDAO;
import com.talvotec.emawsconnector.utils.EmaWSConnector;
import com.talvotec.evalcomp.domain.transit.TransitProcessDefinition;

import java.util.List;

public class WorkFlowManager {

	WorkFlowDAO wf;
	
	public WorkFlowManager(EmaWSConnector ecs){
		this.wf = new WorkFlowDAO(ecs);
	}
	
	public List<TransitProcessDefinition> getAllScenarios(){
		return this.wf.getAllScenarios();
	}
	
}
