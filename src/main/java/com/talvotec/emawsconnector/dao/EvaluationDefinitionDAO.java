package com.talvotec.emawsconnector.dao;

import com.talvotec.emawsconnector.utils.EmaWSConnector;
import com.talvotec.evalcomp.domain.Entity;
import com.talvotec.evalcomp.domain.definition.EvaluationDefinition;
import com.talvotec.evalcomp.domain.definition.MethodEval;
import com.talvotec.evalcomp.domain.examen.Examen;
import com.talvotec.evalcomp.domain.examen.ExamenDef;
import com.talvotec.evalcomp.domain.plan.Plan;

import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Client for evaluation definition requests on the remote service. Each read URI ends with the
 * connector's login, while posts send a map of named parameters.
 */
public class EvaluationDefinitionDAO {
	EmaWSConnector emaWSConnector;
	
	public EvaluationDefinitionDAO(EmaWSConnector emaWSConnector){
		this.emaWSConnector = emaWSConnector;
	}
	
	/**
	 * Add a new evaluation definition
	 * @param dateStart start date
	 * @param dateEnd end date
	 * @param creator string of creator
	 * @param name name
	 * @param description description
	 * @return the id of the evaluation definition created
	 */
	public Long addEvaluationDefinition(Date dateStart, Date dateEnd, String creator, String name, String description){
		// The map keys are the parameter names the service receives, so renaming a key changes the
		// request.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put( "dateStart", dateStart );
		map.put( "dateEnd", dateEnd );
		map.put( "creator", creator );
		map.put( "name", name );
		map.put( "description", description );
		return emaWSConnector.postForObject( "evaluationDefinition/addEvaluationDefinition", map, Long.class );
	}
	
	/**
	 * Get the evaluationDefinition object
	 * @param edid The ID of the evaluation definition
	 * @return An evaluationDefinition object
	 */
	public EvaluationDefinition getEvaluationDefinition( Long edid ){
		// The fresh instance only supplies the class passed to read, and the response replaces it.
		EvaluationDefinition result = new EvaluationDefinition(); 
		result = emaWSConnector.read("evaluationDefinition/getEvaluationDefinition?id=" + edid + "&login=" + emaWSConnector.getLogin(), result.getClass() );
		return result;
	}

	/**
	 * Replace a plan in an evaluation definition
	 * @param ed The evaluation definition
	 * @param plan The new plan
	 * @return An integer telling if everything went smoothly
	 */
	public Integer replacePlan(EvaluationDefinition ed, Plan plan){
		Map<String, Object> map = new HashMap<String, Object>();
		// Only the two ids are sent, so neither ed nor plan may be null.
		map.put( "edid", ed.getId() );
		map.put( "planId", plan.getId() );
		return emaWSConnector.postForObject( "evaluationDefinition/replacePlan", map, Integer.class );
	}
	
	
	/**
	 * Replace a scenario (workflow) in an evaluation definition
	 * @param ed The evaluation definition
	 * @param uuid The scenario's uuid
	 * @return an integer telling if everything went smoothly
	 */
	public Integer replaceScenarioEvaluation(EvaluationDefinition ed, String uuid ){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put( "edid", ed.getId() );
		map.put( "scenario", uuid );
		return emaWSConnector.postForObject( "evaluationDefinition/replaceScenarioEvaluation", map, Integer.class );
	}
	
	/**
	 * Replace a method for an evaluation definition
	 * @param ed The evaluation definition
	 * @param method The new method
	 * @return an integer telling if everything went smoothly
	 */
	public Integer replaceMethodEval(EvaluationDefinition ed, MethodEval method){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put( "edid", ed.getId() );
		map.put( "methodId", method.getId() );
		return emaWSConnector.postForObject( "evaluationDefinition/replaceMethodEval", map, Integer.class );
	}

	/**
	 * Update a scenario property
	 * @param property The property to change
	 * @param value The new value for that property
	 * @return an integer telling if everything went smoothly
	 */
	public Integer updateScenarioProperty( Long property, String value ){
		// -6 only supplies Integer.class to read and is always overwritten by the response.
		Integer result = -6;
		// value is free text placed in the query string, so it is URL-encoded; the single-argument
		// encode uses the platform default charset. property is a Long and is concatenated as is.
		value = URLEncoder.encode(value);
		result = emaWSConnector.read("scenario/updateProperty?property="+property+"&value="+value+"&login=" + emaWSConnector.getLogin(), result.getClass() );
		return result;
	}
	
	/**
	 * Add an exam to an evaluation definition
	 * @param ed The evaluation definition
	 * @param examen The exam
	 * @return an integer telling if everything went smoothly
	 */
	public Integer addExamen(EvaluationDefinition ed, Examen examen){
		Integer result = -6;
		// Add and remove share the updateExamen path and differ only in the action parameter. Only
		// getId() of the exam is used, whether it is an Examen here or an ExamenDef in
		// removeExamen.
		result = emaWSConnector.read("evaluationDefinition/updateExamen?ed="+ed.getId()+"&examen="+examen.getId()+"&action=add"+"&login="+emaWSConnector.getLogin(), result.getClass() );		
		return result;
	}
	
	/**
	 * Remove an exam from an evaluation definition
	 * @param ed The evaluation definition
	 * @param e The exam
	 * @return an integer telling if everything went smoothly
	 */
	public Integer removeExamen(EvaluationDefinition ed, ExamenDef e){
		Integer result = -6;
		result = emaWSConnector.read("evaluationDefinition/updateExamen?ed="+ed.getId()+"&examen="+e.getId()+"&action=remove"+"&login="+emaWSConnector.getLogin(), result.getClass() );		
		return result;
	}
	
	/**
	 * Edit an evaluation definition
	 * @param ed The evaluation definition
	 * @return An integer telling if everything went smoothly
	 */
	public Integer editEvaluationDefinition(EvaluationDefinition ed){
		// Only the id, name and the two dates are sent; any other field of ed is left out of this
		// call.
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("edid", ed.getId() );
		m.put("name", ed.getName() );
		m.put("dateStart", ed.getDateStart() );
		m.put("dateEnd", ed.getDateEnd() );
		return emaWSConnector.postForObject( "evaluationDefinition/editEvaluationDefinition", m, Integer.class );
	}
		
	/**
	 * Add entities to an evaluation definition
	 * @param ed The evaluationDefinition
	 * @param entities The set of entities to add
	 * @param role the role to use (examiner or student ?)
	 * @return an integer telling if everything went smoothly
	 */
	public Integer addEntities(EvaluationDefinition ed, Set<Entity> entities, String role){
		Integer result = -6;
		String entitiesString = "";
		// Builds a comma list of uids in the Set's iteration order. For example, uids "a" and "b"
		// give "a,b," and the next line trims it to "a,b".
		for( Entity e : entities ){
			entitiesString += e.getUid()+",";
		}
		// entities must not be empty. With no uids the string is "", and substring(0, -1) throws
		// StringIndexOutOfBoundsException.
		entitiesString = entitiesString.substring( 0, entitiesString.length() - 1 );
		result = emaWSConnector.read("evaluationDefinition/updateEntities?ed="+ed.getId()+"&entities="+entitiesString+"&role="+role+"&action=add"+"&login="+emaWSConnector.getLogin(), result.getClass() );		
		return result;
	}
	
	/**
	 * Remove entities to an evaluation definition
	 * @param ed The evaluationDefinition
	 * @param entities The set of entities to remove
	 * @param role the role to use (exmainer or student)
	 * @return an integer telling if everything went smoothly
	 */
	public Integer removeEntities(EvaluationDefinition ed, Set<Entity> entities, String role){
		Integer result = -6;
		String entitiesString = "";
		for( Entity e : entities ){
			entitiesString += e.getUid()+",";
		}
		// Same trimming as addEntities, so an empty set throws here too.
		entitiesString = entitiesString.substring( 0, entitiesString.length() - 1 );
		// Uses the same path as addEntities; only the action value differs.
		result = emaWSConnector.read("evaluationDefinition/updateEntities?ed="+ed.getId()+"&entities="+entitiesString+"&action=remove&role="+role+"&login="+emaWSConnector.getLogin(), result.getClass() );		
		return result;
	}
	
	/**
	 * Instantiate an evaluation definition
	 * @param ed The evaluation definition
	 * @return an integer telling if everything went smoothly
	 */
	public Integer instantiateED(EvaluationDefinition ed){
		Long edid = ed.getId();
		// The bare id is the request body, not a map like the other posts.
		return emaWSConnector.postForObject( "evaluationDefinition/instantiateED", edid, Integer.class );
	}
	
	/**
		 * Delete an evaluationDefinition object
		 * @param ed The evaluationDefinition
		 * @return Integer
		 */
	public Integer deleteEvaluationDefinition(EvaluationDefinition ed){
		// Reads straight into Integer.class with no placeholder instance.
		return emaWSConnector.read("evaluationDefinition/deleteEvaluationDefinition?ed="+ed.getId()+"&login=" + emaWSConnector.getLogin(), Integer.class );
	}
	
	/**
	 * Add evaluation objects (services) to an evaluation definition definition
	 * @param ed The evaluation definition definition
	 * @param evaluationObjects A list of EvaluationObject ids 
	 * @return An integer telling if everything went smoothly
	 */
	public Integer addEvaluationObjects( EvaluationDefinition ed, List<Long> evaluationObjects ){
		Map<String, Object> m = new HashMap<String, Object>();
		m.put( "edid", ed.getId() );
		// Add and remove post to the same updateEvaluationObjects path, and the "action" entry
		// selects which. The id list is sent as given, duplicates included.
		m.put( "action", "add" );
		m.put( "evaluationObjects", evaluationObjects );
		return emaWSConnector.postForObject( "evaluationDefinition/updateEvaluationObjects", m, Integer.class );
	}
	
	/**
	 * Remove evaluation objects (services) to an evaluation definition definition
	 * @param ed The evaluation definition definition
	 * @param evaluationObjects A list of EvaluationObject ids 
	 * @return An integer telling if everything went smoothly
	 */
	public Integer removeEvaluationObjects(EvaluationDefinition ed, List<Long> evaluationObjects) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put( "edid", ed.getId() );
		m.put( "action", "remove" );
		m.put( "evaluationObjects", evaluationObjects );
		return emaWSConnector.postForObject( "evaluationDefinition/updateEvaluationObjects", m, Integer.class );
	}
	
	/**
	 * Add an entity definition to an eval set
	 * @param idEDef The entity definition
	 * @param idES The eval set
	 * @return An integer telling if everything went smoothly
	 */
	public Integer addEDefToES( Long idEDef, Long idES ){
		Map<String, Object> m = new HashMap<String, Object>();
		m.put( "idEDef", idEDef );
		m.put( "idES", idES );
		// Takes raw ids rather than domain objects. Add and remove share associateEDefToES and
		// differ only in "action".
		m.put( "action", "add" );
		return emaWSConnector.postForObject( "evaluationDefinition/associateEDefToES", m, Integer.class );
	}
	
	/**
	 * Remove an entity definition to an eval set
	 * @param idEDef The entity definition
	 * @param idES The eval set
	 * @return An integer telling if everything went smoothly
	 */
	public Integer removeEDefToES(Long idEDef, Long idES) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put( "idEDef", idEDef );
		m.put( "idES", idES );
		m.put( "action", "remove" );
		return emaWSConnector.postForObject( "evaluationDefinition/associateEDefToES", m, Integer.class );
	}
}
