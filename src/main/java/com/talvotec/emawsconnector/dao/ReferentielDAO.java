package com.talvotec.emawsconnector.dao;

import com.talvotec.emawsconnector.utils.EmaWSConnector;
import com.talvotec.evalcomp.domain.definition.Referentiel;

import java.util.ArrayList;
import java.util.List;

public class ReferentielDAO {
	
	EmaWSConnector emaWSConnector;
	
	public ReferentielDAO(EmaWSConnector emaWSConnector){
		this.emaWSConnector = emaWSConnector;
	}
	
	/**
	 * Get all the referentiels
	 * @return A list of referentiels
	 */
	public List<Referentiel> getAllReferentiels(){
		List<Referentiel> result = new ArrayList<Referentiel>();
		// result.getClass() is ArrayList, so only the raw list type reaches read and the cast is
		// unchecked.
		result = ( List<Referentiel> ) emaWSConnector.read( "referentiel/getAll?login=" + emaWSConnector.getLogin(), result.getClass() );
		return result;
	}
	
	/**
	 * Get the details on a given referentiel
	 * @param id The ID of the referentiel
	 * @return A Referentiel object
	 */
	public Referentiel getReferentiel( Long id ){
		// The new Referentiel only supplies the class for read, and the response replaces it.
		Referentiel r = new Referentiel();
		r = emaWSConnector.read( "referentiel/getReferentiel?id=" + id + "&login=" + emaWSConnector.getLogin(), r.getClass() );
		return r;
	}

}
