package com.talvotec.emawsconnector.dao;

import com.talvotec.emawsconnector.utils.EmaWSConnector;
import com.talvotec.evalcomp.domain.definition.Referentiel;
import com.talvotec.evalcomp.domain.plan.Plan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Client for plan requests. Methods that change a plan re-read it with getPlan on success and
 * return null otherwise.
 */
public class PlanDAO {
	EmaWSConnector emaWSConnector;
	
	public PlanDAO(EmaWSConnector emaWSConnector){
		this.emaWSConnector = emaWSConnector;
	}
	
	/**
	 * Get all the plans
	 * @return A list of plans objects
	 */
	public List<Plan> getPlans(){
		List<Plan> result = new ArrayList<Plan>();
		result = (List<Plan>)emaWSConnector.read("plan/getAll?login=" + emaWSConnector.getLogin(), result.getClass() );
		return result;
	}
	
	/**
	 * Get the plan object
	 * @param id The ID of the plan object
	 * @return A plan object
	 */
	public Plan getPlan( Long id ){
		try{
			Plan result = new Plan(); 
			result = emaWSConnector.read("plan/getPlan?id=" + id + "&login=" + emaWSConnector.getLogin(), result.getClass() );
			return result;
		}
		catch(Exception e){
			// When the response cannot be read as a Plan, the same URI is requested again and read
			// as an Integer code. That code is only printed, and the caller gets null. An
			// exception from this second request is not caught.
			Integer error = emaWSConnector.read("plan/getPlan?id=" + id + "&login=" + emaWSConnector.getLogin(), Integer.class);
			System.out.println("erreur : " + error );
			return null;
		}
	}
	
	/**
	 * Create a new plan
	 * @param nom Name of the new plan
	 * @param organisation Informations on the field "organisation" of the new plan
	 * @param ville The name of the city
	 * @return A plan object
	 */
	public Plan addPlan(String nom, String organisation, String ville){
		Long result = -1L;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put( "nom", nom );
		map.put( "organisation", organisation );
		map.put( "ville", ville );
		result = emaWSConnector.postForObject( "plan/addPlan", map, Long.class );
		// A null or negative id means no usable plan was created. Otherwise the plan is fetched by
		// that id, which costs a second request.
		if ( result != null && result >= 0 )
			return getPlan( result );
		else
			return null;
	}
	
	/**
	 * Add a skill set to a plan
	 * @param plan The plan
	 * @param referentiel A skill set 
	 * @return The plan object modified if everything went fine
	 */
	public Plan addReferentiel( Plan plan, Referentiel referentiel ){
		Integer result = emaWSConnector.read("plan/updateReferentiel?plan="+plan.getId()+"&referentiel="+referentiel.getId()+"&action=add"+"&login="+emaWSConnector.getLogin(), Integer.class );
		// Only a response of exactly 0 counts as success. The returned plan is a freshly read
		// copy, not the argument.
		if( result != null && result == 0)
			return getPlan( plan.getId() );
		else
			return null;
	}
	
	/**
	 * Remove a skill set from a plan
	 * @param plan The plan
	 * @param referentiel A skill set 
	 * @return The plan object modified if everything went fine
	 */
	public Plan removeReferentiel( Plan plan, Referentiel referentiel ){
		Integer result = emaWSConnector.read("plan/updateReferentiel?plan="+plan.getId()+"&referentiel="+referentiel.getId()+"&action=remove"+"&login="+emaWSConnector.getLogin(), Integer.class );
		if( result != null && result == 0)
			return getPlan( plan.getId() );
		else
			return null;
	}
	
	/**
	 * Add or remove entities to/from a plan
	 * @param planID The id of the plan
	 * @param logins The logins of the entities
	 * @param action add/remove
	 * @param role The role played by the entities (teacher/student)
	 * @return The plan object modified if everything went fine
	 */
	public Plan updateEntities(Long planID, Set<String> logins, String action, String role){
		String entities = "";
		for( String s : logins ){
			entities += s;
			entities += ",";
		}
		// logins must not be empty, because "" makes substring throw
		// StringIndexOutOfBoundsException. For example, {"x","y"} gives "x,y".
		entities = entities.substring( 0, entities.length()-1 );
		
		// action and role are passed through without checks, and any value is sent.
		Integer result = emaWSConnector.read("plan/updateEntities?plan="+planID+"&entities="+entities+"&role="+role+"&action="+action+"&login="+emaWSConnector.getLogin(), Integer.class );
		if( result != null && result == 0)
			return getPlan( planID );
		else
			return null;
	}

}
