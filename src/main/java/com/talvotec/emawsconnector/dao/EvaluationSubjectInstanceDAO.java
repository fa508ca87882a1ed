/*
 * Posts one user's scores for an evaluation definition to the remote service and returns the
 * service's Integer reply.
 */
package com.talvotec.emawsconnector.dao;

import com.talvotec.emawsconnector.utils.EmaWSConnector;
import com.talvotec.evalcomp.domain.User;
import com.talvotec.evalcomp.domain.definition.EvaluationDefinition;

import java.util.HashMap;
import java.util.Map;

public class EvaluationSubjectInstanceDAO {
	
	EmaWSConnector emaWSConnector;
	
	public EvaluationSubjectInstanceDAO(EmaWSConnector emaWSConnector){
		this.emaWSConnector = emaWSConnector;
	}
	
	public Integer putResult( EvaluationDefinition ed, User user, Map<Long,Float> map ){
		Map<String, Object> mapParam = new HashMap<String, Object>();
		// The body carries only ids, the definition's id and the user's uid, not the full objects.
		mapParam.put( "idED", ed.getId() );
		mapParam.put( "userUid", user.getUid() );
		mapParam.put( "scores", map );
		return emaWSConnector.postForObject( "evaluationDefinition/putResultats", mapParam, Integer.class );
	}


}
