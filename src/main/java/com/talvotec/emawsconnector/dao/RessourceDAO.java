package com.talvotec.emawsconnector.dao;

import com.talvotec.emawsconnector.utils.EmaWSConnector;
import com.talvotec.evalcomp.domain.RessourceDefinition;

import java.util.HashMap;
import java.util.Map;

public class RessourceDAO {
	EmaWSConnector emaWSConnector;
	
	public RessourceDAO(EmaWSConnector emaWSConnector){
		this.emaWSConnector = emaWSConnector;
	}

	/**
	 * Create a ressourcedefinition object
	 * @param idES The evaluation set id (if it's in a workflow)
	 * @param activityId The activity id (if it's in a workflow)
	 * @param name The name of the ressource
	 * @return An integer telling if everything went smoothly
	 */
	public Integer addRessourceDefinitionToES( Long idES, String activityId, String name ){
		// Every value must be a String. String.valueOf turns a null idES into the text "null".
		// Every definition is created with the same fixed plugin key.
		Map<String, String> m = new HashMap<String, String>();
		m.put( "idES",  String.valueOf( idES ) );
		m.put( "activityId", activityId );
		m.put( "pluginkey", "JACKRABBIT" );
		m.put( "name", name );
		return emaWSConnector.postForObject( "ressource/addRessourceDefinitionToES", m, Integer.class );
	}
	
	/**
	 * Methode to add a content to a ressourcedefinition object
	 * @param rd The ressourcedefinition object
	 * @param content The content of the ressource
	 * @return an integer telling if everything went smoothly
	 */
	public Integer saveRessource( RessourceDefinition rd, String content ){
		Map<String, String> m = new HashMap<String, String>();
		// rd.getId() goes through String.valueOf, so a null id is sent as "null" rather than
		// throwing.
		m.put( "id", String.valueOf( rd.getId() ) );
		m.put( "content", content );
		return emaWSConnector.postForObject( "ressource/saveRessource", m, Integer.class );
	}
	
	/**
	 * Methode get a ressource content
	 * @param rd The ressource
	 * @return The string of the ressource content
	 */
	public String getRessourceAsString( RessourceDefinition rd ){
		String result = "";
		// toString() is called on the id, so a null id throws NullPointerException before any
		// request is made.
		result = emaWSConnector.read( "ressource/getRessourceAsString?id=" + rd.getId().toString() + "&login=" + emaWSConnector.getLogin(), result.getClass() );
		return result;
	}
	
	/**
	 * delete a ressource
	 * @param rd The ressource
	 */
	public void deleteRessource(RessourceDefinition rd){
		// This is the only call here that goes through the connector's delete, and it carries no
		// login parameter.
		String uri= "ressource/deleteRessource?id=" + rd.getId();
		emaWSConnector.delete(uri);
	}
}
