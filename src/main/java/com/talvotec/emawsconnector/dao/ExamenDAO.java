package com.talvotec.emawsconnector.dao;

import com.talvotec.emawsconnector.utils.EmaWSConnector;
import com.talvotec.evalcomp.domain.definition.EvaluationObject;
import com.talvotec.evalcomp.domain.examen.Examen;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ExamenDAO {
	EmaWSConnector emaWSConnector;
	
	public ExamenDAO(EmaWSConnector emaWSConnector){
		this.emaWSConnector = emaWSConnector;
	}
	
	/**
	 * Search exams
	 * @param auteur search criteria
	 * @param name search criteria
	 * @param evaluationObjects search criteria
	 * @return a list of examen found
	 */
	public List<Examen> searchExamen( String auteur, String name, Set<EvaluationObject> evaluationObjects){
		String eos = "";
		// The trailing comma is kept, so ids 3 and 7 give "3,7,". An empty set sends an empty
		// evaluationObjects value rather than throwing.
		for(EvaluationObject eo: evaluationObjects){
			eos += eo.getId()+",";
		}
		List<Examen> result = new ArrayList<Examen>();
		// auteur and name are free text placed in the query string, so they are URL-encoded; a null
		// auteur or name is sent as the text "null".
		auteur = URLEncoder.encode(String.valueOf(auteur));
		name = URLEncoder.encode(String.valueOf(name));
		String uri = "examen/search?auteur="+auteur+"&name="+name+"&evaluationObjects="+eos+"&login="+emaWSConnector.getLogin();
		result = emaWSConnector.read(uri, result.getClass() );
		return result;
	}
	
	/**
	 * Get an examen
	 * @param id id of the exam
	 * @return the examen found
	 */
	public Examen getExamen( Long id ){
		Examen result = new Examen(); 
		result = emaWSConnector.read("examen/getExamen?id=" + id + "&login=" + emaWSConnector.getLogin(), result.getClass() );
		return result;
	}
}
