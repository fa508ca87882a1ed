/*
 * Exposes read-only access to Referentiel data by delegating each call to a ReferentielDAO built
 * from the connector, returning its results unchanged.
 */
package com.talvotec.emawsconnector.manager;

import com.talvotec.emawsconnector.dao.ReferentielDAO;
import com.talvotec.emawsconnector.utils.EmaWSConnector;
import com.talvotec.evalcomp.domain.definition.Referentiel;

import java.util.List;

public class EvaluationObjectManager {

	ReferentielDAO referentielDao;
	
	public EvaluationObjectManager(EmaWSConnector ecs){
		referentielDao = new ReferentielDAO(ecs);
	}
	
	public List<Referentiel> getAllReferentiels(){
		return this.referentielDao.getAllReferentiels();
	}
	
	/**
	 * A null or unknown id gets whatever the DAO returns; no check is made here.
	 */
	public Referentiel getReferentiel(Long idRef){
		return this.referentielDao.getReferentiel(idRef);
	}
}
