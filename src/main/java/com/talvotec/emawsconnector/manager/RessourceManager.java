/*
 * Wraps RessourceDAO for adding, saving, reading and deleting resource definitions. Integer
 * statuses are turned into Boolean success flags, and reads and deletes pass straight through.
 */
package com.talvotec.emawsconnector.manager;

import com.talvotec.emawsconnector.dao.RessourceDAO;
import com.talvotec.emawsconnector.utils.EmaWSConnector;
import com.talvotec.evalcomp.domain.RessourceDefinition;

public class RessourceManager {
	
	RessourceDAO ressourceDAO;
	
	public RessourceManager( EmaWSConnector ecs){
		this.ressourceDAO = new RessourceDAO(ecs);
	}
	
	public Boolean addRessourceDefinitionToES(Long idES, String activityId, String name){
		Integer result = this.ressourceDAO.addRessourceDefinitionToES(idES, activityId, name);
		// Success means exactly status 0. The status must be non-null, since unboxing a null
		// Integer in this comparison throws NullPointerException.
		return result == 0;
	}
	
	public Boolean saveRessource(RessourceDefinition ressource, String content){
		Integer result = this.ressourceDAO.saveRessource(ressource, content);
		// Same status-to-Boolean conversion as addRessourceDefinitionToES, with the same non-null
		// requirement on the status.
		return result == 0;
	}
	

	public String getRessourceAsString(RessourceDefinition ressource) {
		return this.ressourceDAO.getRessourceAsString(ressource);
	}
	
	public void deleteRessource(RessourceDefinition ressourceDefinition){
		// The DAO result, if any, is not inspected, so callers get no signal of failure.
		this.ressourceDAO.deleteRessource(ressourceDefinition);
	}
}
