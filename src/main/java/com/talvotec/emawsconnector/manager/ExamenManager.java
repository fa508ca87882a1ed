/*
 * Thin delegate over ExamenDAO for searching Examen records and fetching one by id; results pass
 * through unchanged.
 */
package com.talvotec.emawsconnector.manager;

import com.talvotec.emawsconnector.dao.ExamenDAO;
import com.talvotec.emawsconnector.utils.EmaWSConnector;
import com.talvotec.evalcomp.domain.definition.EvaluationObject;
import com.talvotec.evalcomp.domain.examen.Examen;

import java.util.List;
import java.util.Set;

public class ExamenManager {

	ExamenDAO examenDao;
	
	public ExamenManager(EmaWSConnector emaWSConnector){
		this.examenDao = new ExamenDAO(emaWSConnector);
	}
	
	/**
	 * All three criteria go to the DAO as given; how null or empty criteria narrow the search is
	 * decided there.
	 */
	public List<Examen> searchExamen(String auteur, String name, Set<EvaluationObject> evaluationObjects){
		return this.examenDao.searchExamen(auteur, name, evaluationObjects);
	}
	
	public Examen getExamen(Long id){
		return this.examenDao.getExamen(id);
	}
	
}
