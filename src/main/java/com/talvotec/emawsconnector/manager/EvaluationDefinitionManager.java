/*
 * Wraps an EvaluationDefinitionDAO built from the given connector and turns its results into
 * refreshed domain objects. Most mutating calls get an Integer status from the DAO, where 0 means
 * success. On success they re-read the definition by id through getEvaluationDefinition, so the
 * caller receives the state after the change rather than the object it passed in. On a non-zero or
 * null status they return null, and several also print the message WsErrors gives for the code.
 * addEvaluationDefinition differs: the DAO returns the new id, which is then fetched.
 */
package com.talvotec.emawsconnector.manager;

import com.talvotec.emawsconnector.dao.EvaluationDefinitionDAO;
import com.talvotec.emawsconnector.utils.EmaWSConnector;
import com.talvotec.evalcomp.domain.Entity;
import com.talvotec.evalcomp.domain.definition.EvaluationDefinition;
import com.talvotec.evalcomp.domain.definition.MethodEval;
import com.talvotec.evalcomp.domain.examen.Examen;
import com.talvotec.evalcomp.domain.examen.ExamenDef;
import com.talvotec.evalcomp.domain.plan.Plan;
import com.talvotec.evalcomp.service.ws.WsErrors;

import java.util.Date;
import java.util.List;
import java.util.Set;

public class EvaluationDefinitionManager {
	
	/**
	 * Sole collaborator, created once per manager and shared by every method; each call is a
	 * separate DAO round trip.
	 */
	EvaluationDefinitionDAO edDAO;
	
	public EvaluationDefinitionManager(EmaWSConnector ecs){
		edDAO = new EvaluationDefinitionDAO(ecs);
	}
	
	public EvaluationDefinition addEvaluationDefinition(Date dateStart, Date dateEnd, String creator, String name, String description){
		Long result = this.edDAO.addEvaluationDefinition(dateStart, dateEnd, creator, name, description);
		// A null id means creation failed, so no lookup is attempted.
		if(null == result){
			return null;
		}
		return this.getEvaluationDefinition(result);
	}
	
	public void deleteEvaluationDefinition(EvaluationDefinition ed){
		
		Integer result = this.edDAO.deleteEvaluationDefinition(ed);
		// Nothing is returned, so failure is only visible on standard output; a null status is
		// treated like success and prints nothing.
		if(result != null && result != 0){
			System.out.println(WsErrors.getError(result));
		}
	}
	
	public EvaluationDefinition replacePlan(EvaluationDefinition ed, Plan plan){
		Integer result = this.edDAO.replacePlan(ed, plan);
		// The null check must come first: comparing a null Integer with 0 unboxes it and would
		// throw NullPointerException.
		if(null != result && result == 0){
			return this.getEvaluationDefinition(ed.getId());
		}
		return null;
	}
	
	public EvaluationDefinition replaceMethodEval(EvaluationDefinition ed, MethodEval method){
		Integer result = this.edDAO.replaceMethodEval(ed, method);
		if(null != result && result == 0){
			return this.getEvaluationDefinition(ed.getId());
		}
		// Reached for both a non-zero and a null status, so the null case is also passed to
		// WsErrors.getError.
		System.out.println("\n"+WsErrors.getError(result));
		return null;
	}
		
	public EvaluationDefinition replaceScenarioEvaluation(EvaluationDefinition ed, String strId){
		Integer result = this.edDAO.replaceScenarioEvaluation(ed, strId);
		if(null != result && result == 0){
			return this.getEvaluationDefinition(ed.getId());
		}
		return null;
	}

	/**
	 * Shared read path; every successful mutator ends here with the definition's id, issuing a
	 * second DAO call.
	 */
	public EvaluationDefinition getEvaluationDefinition(Long id){
		return this.edDAO.getEvaluationDefinition(id);
	}
	
	/**
	 * Returns a plain true/false instead of a refreshed definition, and takes the id directly
	 * rather than a definition object.
	 */
	public Boolean updateScenarioProperty(Long id, String value){
		Integer result = this.edDAO.updateScenarioProperty(id, value);
		if(null != result && result == 0){
			return true;
		}
		return false;
	}
	
	public EvaluationDefinition addExamen(EvaluationDefinition ed, Examen exam){
		Integer result = this.edDAO.addExamen(ed, exam);
		if(null != result && result == 0){
			return this.getEvaluationDefinition(ed.getId());
		}
		return null;
	}
	public EvaluationDefinition removeExamen(EvaluationDefinition ed, ExamenDef exam){
		Integer result = this.edDAO.removeExamen(ed, exam);
		if(null != result && result == 0){
			return this.getEvaluationDefinition(ed.getId());
		}
		return null;
	}
	public EvaluationDefinition editEvaluationDefinition(EvaluationDefinition ed){
		Integer result = this.edDAO.editEvaluationDefinition(ed);
		if(null != result && result == 0){
			return this.getEvaluationDefinition(ed.getId());
		}
		return null;
	}
	
	/**
	 * The role string is forwarded unchanged, so the same set can be added under different roles
	 * by separate calls.
	 */
	public EvaluationDefinition addEntities(EvaluationDefinition ed, Set<Entity> entities, String role){
		Integer result = this.edDAO.addEntities(ed, entities, role);
		if(null != result && result == 0){
			return this.getEvaluationDefinition(ed.getId());
		}
		return null;
	}
	
	public EvaluationDefinition removeEntities(EvaluationDefinition ed, Set<Entity> entities, String role){
		Integer result = this.edDAO.removeEntities(ed, entities, role);
		if(null != result && result == 0){
			return this.getEvaluationDefinition(ed.getId());
		}
		return null;
	}
	
	/**
	 * Same status pattern as the other mutators, but the error is printed after a blank line, like
	 * replaceMethodEval.
	 */
	public EvaluationDefinition instantiateED(EvaluationDefinition ed){
		Integer result = this.edDAO.instantiateED(ed);
		if(null != result && result == 0){
			return this.getEvaluationDefinition(ed.getId());
		}
		System.out.println("\n"+WsErrors.getError(result));
		return null;
	}

	public EvaluationDefinition addEvaluationObjects(EvaluationDefinition ed, List<Long> evaluationObjects){
		Integer result = this.edDAO.addEvaluationObjects(ed, evaluationObjects);
		if(null != result && result == 0){
			return this.getEvaluationDefinition(ed.getId());
		}
		System.out.println(WsErrors.getError(result));
		return null;
	}
	
	public EvaluationDefinition removeEvaluationObjects(EvaluationDefinition ed, List<Long> evaluationObjects){
		Integer result = this.edDAO.removeEvaluationObjects(ed, evaluationObjects);
		if(null != result && result == 0){
			return this.getEvaluationDefinition(ed.getId());
		}
		System.out.println(WsErrors.getError(result));
		return null;
	}
	
	/**
	 * The returned definition is looked up by ed.getId(), not by idEDef. idEDef and idES are only sent
	 * to the DAO.
	 */
	public EvaluationDefinition addEDefToES(Long idEDef, Long idES, EvaluationDefinition ed){
		Integer result = this.edDAO.addEDefToES(idEDef, idES);
		if(null != result && result == 0){
			return this.getEvaluationDefinition(ed.getId());
		}
		System.out.println(WsErrors.getError(result));
		return null;
	}
	/**
	 * Mirrors addEDefToES: only the two ids reach the DAO, and the returned definition comes from
	 * ed.getId().
	 */
	public EvaluationDefinition removeEDefToES(Long idEDef, Long idES, EvaluationDefinition ed){
		Integer result = this.edDAO.removeEDefToES(idEDef, idES);
		if(null != result && result == 0){
			return this.getEvaluationDefinition(ed.getId());
		}
		System.out.println(WsErrors.getError(result));
		return null;
	}

}
