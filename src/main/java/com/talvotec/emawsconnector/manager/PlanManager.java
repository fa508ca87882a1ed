/*
 * Delegates plan reads and edits to a PlanDAO built from the connector. Unlike the definition
 * manager, it interprets no status codes: every method returns the DAO's Plan directly.
 */
package com.talvotec.emawsconnector.manager;

import com.talvotec.emawsconnector.dao.PlanDAO;
import com.talvotec.emawsconnector.utils.EmaWSConnector;
import com.talvotec.evalcomp.domain.definition.Referentiel;
import com.talvotec.evalcomp.domain.plan.Plan;

import java.util.List;
import java.util.Set;

public class PlanManager {
	
	PlanDAO planDAO;
	
	public PlanManager(EmaWSConnector ecs){
		this.planDAO = new PlanDAO(ecs);
	}

	public Plan getPlan(Long id){
		return this.planDAO.getPlan(id);
	}
	
	public List<Plan> getPlans(){
		return this.planDAO.getPlans();
	}

	public Plan addPlan(String nom, String organisation, String ville){
		return this.planDAO.addPlan(nom, organisation, ville);
	}

	public Plan addReferentiel(Plan plan, Referentiel referentiel){
		return this.planDAO.addReferentiel(plan, referentiel);
	}

	public Plan removeReferentiel(Plan plan, Referentiel referentiel){
		return this.planDAO.removeReferentiel(plan, referentiel);
	}
		
	public Plan updateEntities(Plan plan, Set<String> logins, String action, String role){
		// Only plan.getId() is sent, so plan must be non-null; the action and role strings are
		// forwarded uninterpreted with the login set.
		return this.planDAO.updateEntities(plan.getId(), logins, action, role);
	}


}
