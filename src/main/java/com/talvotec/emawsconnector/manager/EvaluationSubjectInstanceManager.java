/*
 * Sends an evaluated user's results for a definition through EvaluationSubjectInstanceDAO,
 * reporting failure only by printing the WsErrors message for a non-zero status.
 */
package com.talvotec.emawsconnector.manager;

import com.talvotec.emawsconnector.dao.EvaluationSubjectInstanceDAO;
import com.talvotec.emawsconnector.utils.EmaWSConnector;
import com.talvotec.evalcomp.domain.User;
import com.talvotec.evalcomp.domain.definition.EvaluationDefinition;
import com.talvotec.evalcomp.service.ws.WsErrors;

import java.util.Map;

public class EvaluationSubjectInstanceManager {

	EvaluationSubjectInstanceDAO evaluationSubjectInstanceDAO;
	
	public EvaluationSubjectInstanceManager(EmaWSConnector emaWSConnector){
		this.evaluationSubjectInstanceDAO = new EvaluationSubjectInstanceDAO(emaWSConnector);
	}
	
	/**
	 * The map pairs ids with float results and is passed whole to the DAO. Nothing is returned,
	 * and a null status prints nothing.
	 */
	public void putResult(EvaluationDefinition ed, User user, Map<Long,Float> resultatsExamenDef){
		Integer result = this.evaluationSubjectInstanceDAO.putResult(ed, user, resultatsExamenDef);
		if(result != null && result != 0){
			System.out.println(WsErrors.getError(result));
		}
	}

	
}
