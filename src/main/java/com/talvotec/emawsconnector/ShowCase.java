/*
 * Drives the evaluation web service end to end from the command line. main picks a server base URL
 * and login, builds one EmaWSConnector and hands it to every manager held in the static fields. It
 * then creates a plan, attaches every referentiel to it and grants the login three roles on it.
 * Next it builds and instantiates a direct evaluation definition through addEvaluationDirecte and
 * prints one entry-point link per pending activity. The three add* helpers read the static
 * managers and login, so they only work after main has assigned them.
 */
package com.talvotec.emawsconnector;

import com.talvotec.emawsconnector.manager.EvaluationDefinitionManager;
import com.talvotec.emawsconnector.manager.EvaluationObjectManager;
import com.talvotec.emawsconnector.manager.EvaluationSubjectInstanceManager;
import com.talvotec.emawsconnector.manager.ExamenManager;
import com.talvotec.emawsconnector.manager.InstanceManager;
import com.talvotec.emawsconnector.manager.MethodManager;
import com.talvotec.emawsconnector.manager.PlanManager;
import com.talvotec.emawsconnector.manager.RessourceManager;
import com.talvotec.emawsconnector.manager.WorkFlowManager;
import com.talvotec.emawsconnector.utils.EmaWSConnector;
import com.talvotec.evalcomp.domain.Entity;
import com.talvotec.evalcomp.domain.RessourceDefinition;
import com.talvotec.evalcomp.domain.User;
import com.talvotec.evalcomp.domain.definition.Competence;
import com.talvotec.evalcomp.domain.definition.EntityDefinition;
import com.talvotec.evalcomp.domain.definition.EntityDefinitionAbstract;
import com.talvotec.evalcomp.domain.definition.EvaluationDefinition;
import com.talvotec.evalcomp.domain.definition.EvaluationObject;
import com.talvotec.evalcomp.domain.definition.EvaluationSubject;
import com.talvotec.evalcomp.domain.definition.MethodEval;
import com.talvotec.evalcomp.domain.definition.ProcessRoleDefinition;
import com.talvotec.evalcomp.domain.definition.Property;
import com.talvotec.evalcomp.domain.definition.Referentiel;
import com.talvotec.evalcomp.domain.definition.ScenarioDefinition;
import com.talvotec.evalcomp.domain.definition.ScenarioDefinitionAbstract;
import com.talvotec.evalcomp.domain.examen.Examen;
import com.talvotec.evalcomp.domain.plan.Plan;
import com.talvotec.evalcomp.domain.transit.Activity;
import com.talvotec.evalcomp.domain.transit.ContextRef;
import com.talvotec.evalcomp.domain.transit.Todo;
import com.talvotec.evalcomp.domain.transit.TransitProcessDefinition;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class ShowCase {

	/**
	 * Shared by main and the helpers; each stays null until main constructs it around the single
	 * connector, so a helper called before that point fails with a NullPointerException.
	 */
	static PlanManager					planManager;
	static EvaluationObjectManager		evaluationObjectManager;
	static EvaluationDefinitionManager	evaluationDefinitionManager;
	static ExamenManager				examenManager;
	static InstanceManager				instanceManager;
	static RessourceManager				ressourceManager;
	static WorkFlowManager				workflowManager;
	static MethodManager				methodManager;
	static EvaluationSubjectInstanceManager evaluationSubjectInstanceManager;
	/**
	 * Defaults to true, so running with no arguments targets the local server; main overwrites
	 * login before any manager uses it.
	 */
	static Boolean			local = true;
	static String			login = "";

	public static void main(String[] args) {
		if (args.length > 0) {
			String s = args[0];
			// Only the exact argument "local" keeps local mode; any other first argument, such as
			// "remote", switches to the remote server.
			local = s.equals("local");
		}
		String url = "";
		if (local) {
			url = "http://127.0.0.1:8888/webservices/";
			login = "TEST.USER";
		}
		else {
			url = "https://evalcomp.example/EvalComp/webservices/";
			login = "service-account";
		}

		EmaWSConnector emaWSConnector = new EmaWSConnector(url, "xml", login);

		planManager = new PlanManager(emaWSConnector);
		evaluationObjectManager = new EvaluationObjectManager(emaWSConnector);
		evaluationDefinitionManager = new EvaluationDefinitionManager(emaWSConnector);
		examenManager = new ExamenManager(emaWSConnector);
		instanceManager = new InstanceManager(emaWSConnector);
		ressourceManager = new RessourceManager(emaWSConnector);
		workflowManager = new WorkFlowManager(emaWSConnector);
		methodManager = new MethodManager(emaWSConnector);
		evaluationSubjectInstanceManager = new EvaluationSubjectInstanceManager(
				emaWSConnector);

		// The current epoch milliseconds are appended so each run creates a plan with a different
		// name.
		Plan plan = planManager.addPlan("plan n°" + new Date().getTime(),
				"description", "ville");

		for (Referentiel r : evaluationObjectManager.getAllReferentiels()) {
			planManager.addReferentiel(plan, r);
		}

		Set<String> logins = new HashSet<String>();
		logins.add(login);
		// Each updateEntities call returns the server's updated plan, which replaces the local one
		// so the next role grant starts from current state.
		plan = planManager.updateEntities(plan, logins, "add", "ROLE_MANAGER");

		plan = planManager.updateEntities(plan, logins, "add", "ROLE_PEDA");
		plan = planManager.updateEntities(plan, logins, "add", "ROLE_SCO");

		Set<Entity> set = plan.getEntitiesByRole("ROLE_MANAGER");

		if (set != null) {
			for (Entity e : set) {

			}
		}
		// getTodoEDs takes a list of definition ids; here it holds only the one definition built
		// below.
		List<Long> listIDsED = new ArrayList<Long>();

		EvaluationDefinition evaluationDirecte = addEvaluationDirecte(plan);
		listIDsED.add(evaluationDirecte.getId());

		// Print an entry point link for every pending activity
		Set<ContextRef> lcr = instanceManager.getTodoEDs(listIDsED);
		System.out.print("\n");
		for (ContextRef cr : lcr) {
			for (Long id : cr.getSessions().keySet()) {
				for (Todo todo : cr.getSessions().get(id).getTodos()) {
					for (Activity activity : todo.getProcess().getActivities()) {
						// The local link carries the GWT code-server parameter used in development
						// mode; the remote link does not.
						if (local)
							System.out.println("127.0.0.1:8888/ServiceEntryPoint.jsp?gwt.codesvr=127.0.0.1:9997&siid=" + todo.getProcess().getSIID() + "&activity=" + activity.getId());
						else
							System.out.println("https://evalcomp.example/EvalComp/ServiceEntryPoint.jsp?siid=" + todo.getProcess().getSIID() + "&activity=" + activity.getId());
					}
				}
			}
		}

	}

	private static EvaluationDefinition addExamen(Plan plan) {

		Date start = new Date();
		Date end = new Date();
		// 36000000 ms is 10 hours, so the first window runs from now to now plus 10 hours.
		end.setTime(end.getTime() + 36000000);

		EvaluationDefinition ed = evaluationDefinitionManager
				.addEvaluationDefinition(start, end, login, "ma campagne à "
						+ new Date().toLocaleString(), "description");
		ed = evaluationDefinitionManager.replacePlan(ed, plan);

		List<TransitProcessDefinition> tpds = workflowManager.getAllScenarios();
		for (TransitProcessDefinition tpd : tpds) {
			// The scenario is matched on its id, ignoring case, but it is attached by its UUID; if
			// no scenario matches, the definition keeps whatever scenario it already had.
			if ("Examen_Theorique".equalsIgnoreCase(tpd.getId())) {
				ed = evaluationDefinitionManager.replaceScenarioEvaluation(ed,
						tpd.getUUID());
				break;
			}
		}
		// Takes the first scenario definition; iterator().next() throws NoSuchElementException if
		// the set is empty.
		ScenarioDefinition sd = ed.getScenarioDefinitions().iterator().next();
		for (Property p : sd.getPid().getProperties()) {
			if ("PROPERTY_time".equals(p.getName())) {
				// 11 * 3600 * 1000 = 39600000 ms, i.e. 11 hours, sent as a decimal string; it fits
				// in an int.
				evaluationDefinitionManager.updateScenarioProperty(p.getId(),
						String.valueOf(11 * 3600 * 1000));
			}
		}

		Set<EvaluationObject> evaluationsObject = new HashSet<EvaluationObject>();
		// Searches with empty criteria and an empty object set; each hit is re-fetched by id and
		// that fetched copy is what addExamen receives.
		for (Examen e : examenManager.searchExamen("", "", evaluationsObject)) {
			e = examenManager.getExamen(e.getId());
			ed = evaluationDefinitionManager.addExamen(ed, e);
		}

		ed.setName(ed.getName() + "*");
		// The Date objects inside ed are mutated in place before the edit is sent: a start of now
		// and an end of now plus 10 h become now minus 1 h and now plus 11 h, a 12-hour window.
		ed.getDateStart().setTime(ed.getDateStart().getTime() - 3600000);
		ed.getDateEnd().setTime(ed.getDateEnd().getTime() + 3600000);
		ed = evaluationDefinitionManager.editEvaluationDefinition(ed);


		Set<Entity> entities = new HashSet<Entity>();
		User u = new User();
		u.setUid(login);
		entities.add(u);
		evaluationDefinitionManager.addEntities(ed, entities, "Candidats");

		// One counter spans all subjects and activities, and post-increment starts it at 0; for 2
		// subjects and 3 activities the files are ressource n°0.html to n°5.html.
		Integer cpt = 0;
		for (EvaluationSubject es : ed.getEvaluationSubjects()) {
			for (Activity a : sd.getActivities()) {
				ressourceManager.addRessourceDefinitionToES(es.getId(),
						a.getId(), "ressource n°" + cpt++ + ".html");
			}
		}
		// Re-fetched because the addRessourceDefinitionToES results are never assigned to ed, so
		// the local copy would not list the new resource definitions.
		ed = evaluationDefinitionManager.getEvaluationDefinition(ed.getId());
		System.out.print("\n");
		for (EvaluationSubject es : ed.getEvaluationSubjects()) {
			for (RessourceDefinition rd : es.getRessourceDefinitions()) {
				ressourceManager.saveRessource(rd,
						"modifié par webservice le "
								+ new Date().toLocaleString());
				System.out.print("\ncontent ressource = "
						+ ressourceManager.getRessourceAsString(rd));
			}
		}

		// Instantiation comes last, after plan, scenario, exams, dates, candidates and resources
		// are all set.
		ed = evaluationDefinitionManager.instantiateED(ed);

		return ed;
	}

	private static EvaluationDefinition addExercice(Plan plan) {

		Date start = new Date();
		Date end = new Date();
		end.setTime(end.getTime() + 36000000);

		EvaluationDefinition ed = evaluationDefinitionManager
				.addEvaluationDefinition(start, end, login, "ma campagne à "
						+ new Date().toLocaleString(), "description");
		ed = evaluationDefinitionManager.replacePlan(ed, plan);

		List<TransitProcessDefinition> tpds = workflowManager.getAllScenarios();
		for (TransitProcessDefinition tpd : tpds) {
			if ("Exercice".equalsIgnoreCase(tpd.getId())) {
				ed = evaluationDefinitionManager.replaceScenarioEvaluation(ed,
						tpd.getUUID());
				break;
			}
		}
		ScenarioDefinition sd = ed.getScenarioDefinitions().iterator().next();

		Set<Property> properties = new HashSet<Property>();
		// Gathers properties from the root scenario and every descendant sub-scenario, so time and
		// deadline settings inside subprocesses are also updated; addExamen only looks at the
		// root.
		properties.addAll(sd.getPid().getProperties());
		Set<ScenarioDefinitionAbstract> subprocesses = sd.getAllChildren();
		for (ScenarioDefinitionAbstract sda : subprocesses) {
			properties.addAll(sda.getPid().getProperties());
		}

		for (Property p : properties) {
			if ("PROPERTY_time".equals(p.getName())) {
				evaluationDefinitionManager.updateScenarioProperty(p.getId(),
						String.valueOf(11 * 3600 * 1000));
			}
			else if ("PROPERTY_deadline".equals(p.getName())) {
				Date now = new Date();
				// 22 * 3600 * 1000 = 79200000 ms, so the deadline is 22 hours from now, sent in
				// GMT string form.
				now.setTime(now.getTime() + 22 * 3600 * 1000);
				evaluationDefinitionManager.updateScenarioProperty(p.getId(),
						now.toGMTString());
			}
		}

		List<MethodEval> methodesEval = methodManager.getAllMethodEvals();
		for (MethodEval methode : methodesEval) {
			// Each returned definition feeds the next call, so the list's last method is the last
			// one applied.
			ed = evaluationDefinitionManager.replaceMethodEval(ed, methode);
		}

		Set<EvaluationObject> evaluationsObject = new HashSet<EvaluationObject>();
		for (Examen e : examenManager.searchExamen("", "", evaluationsObject)) {
			e = examenManager.getExamen(e.getId());
			ed = evaluationDefinitionManager.addExamen(ed, e);
		}

		ed.setName(ed.getName() + "*");
		ed.getDateStart().setTime(ed.getDateStart().getTime() - 3600000);
		ed.getDateEnd().setTime(ed.getDateEnd().getTime() + 3600000);
		ed = evaluationDefinitionManager.editEvaluationDefinition(ed);


		Set<Entity> candidats = new HashSet<Entity>();
		User u = new User();
		u.setUid(login);
		candidats.add(u);
		// The login is enrolled under the role name "Candidats"; the role names are plain strings
		// that must match the scenario's role definitions.
		evaluationDefinitionManager.addEntities(ed, candidats, "Candidats");


		Set<Entity> evaluateurs = new HashSet<Entity>();
		User evaluateur = new User();
		evaluateur.setUid(login);
		evaluateurs.add(u);
		evaluationDefinitionManager
				.addEntities(ed, evaluateurs, "Evaluateurs");

		Integer cpt = 0;
		for (EvaluationSubject es : ed.getEvaluationSubjects()) {
			for (Activity a : sd.getActivities()) {
				ressourceManager.addRessourceDefinitionToES(es.getId(),
						a.getId(), "ressource n°" + cpt++ + ".html");
			}
		}
		ed = evaluationDefinitionManager.getEvaluationDefinition(ed.getId());
		System.out.print("\n");
		for (EvaluationSubject es : ed.getEvaluationSubjects()) {
			for (RessourceDefinition rd : es.getRessourceDefinitions()) {
				ressourceManager.saveRessource(rd,
						"modifié par webservice le "
								+ new Date().toLocaleString());
				System.out.print("\ncontent ressource = "
						+ ressourceManager.getRessourceAsString(rd));
			}
		}

		ed = evaluationDefinitionManager.instantiateED(ed);

		return ed;
	}

	private static EvaluationDefinition addEvaluationDirecte(Plan plan) {

		Date start = new Date();
		Date end = new Date();
		end.setTime(end.getTime() + 36000000);

		EvaluationDefinition ed = evaluationDefinitionManager
				.addEvaluationDefinition(start, end, login, "ma campagne à "
						+ new Date().toLocaleString(), "description");
		ed = evaluationDefinitionManager.replacePlan(ed, plan);

		List<TransitProcessDefinition> tpds = workflowManager.getAllScenarios();
		for (TransitProcessDefinition tpd : tpds) {
			if ("evaluation_directe".equalsIgnoreCase(tpd.getId())) {
				ed = evaluationDefinitionManager.replaceScenarioEvaluation(ed,
						tpd.getUUID());
				break;
			}
		}

		List<MethodEval> methodesEval = methodManager.getAllMethodEvals();
		for (MethodEval methode : methodesEval) {
			ed = evaluationDefinitionManager.replaceMethodEval(ed, methode);
		}

		ed.setName(ed.getName() + "*");
		ed.getDateStart().setTime(ed.getDateStart().getTime() - 3600000);
		ed.getDateEnd().setTime(ed.getDateEnd().getTime() + 3600000);
		ed = evaluationDefinitionManager.editEvaluationDefinition(ed);


		Set<Entity> candidats = new HashSet<Entity>();
		User u = new User();
		u.setUid(login);
		candidats.add(u);
		evaluationDefinitionManager.addEntities(ed, candidats, "Candidats");


		Set<Entity> evaluateurs = new HashSet<Entity>();
		User evaluateur = new User();
		evaluateur.setUid(login);
		evaluateurs.add(u);
		evaluationDefinitionManager
				.addEntities(ed, evaluateurs, "Evaluateurs");

		List<Long> evaluationObjects = new ArrayList<Long>();
		// Collects the ids of every referentiel and attaches them in one call, so the definition
		// is evaluated against all of them.
		for (Referentiel r : evaluationObjectManager.getAllReferentiels()) {
			evaluationObjects.add(r.getId());
		}
		ed = evaluationDefinitionManager.addEvaluationObjects(ed,
				evaluationObjects);

		Set<EntityDefinition> entityDefs = new HashSet<EntityDefinition>();
		// Gathers entity definitions from the "Evaluateurs" role of every scenario definition;
		// each is cast to EntityDefinition, which throws ClassCastException for any other subtype.
		for (ScenarioDefinition sd : ed.getScenarioDefinitions()) {
			for (ProcessRoleDefinition prd : sd.getPid()
					.getProcessRoleDefinitions()) {
				if ("Evaluateurs".equals(prd.getName())) {
					Set<EntityDefinitionAbstract> entitiesDefAbstract = prd
							.getEntityDefinitions();
					for (EntityDefinitionAbstract entityDef : entitiesDefAbstract) {
						entityDefs.add((EntityDefinition) entityDef);
					}
				}
			}
		}
		Set<EvaluationSubject> ess = ed.getEvaluationSubjects();
		// Links every evaluator definition to every evaluation subject, so the call count is
		// definitions times subjects; the returned value is not kept.
		for (EntityDefinition entityDef : entityDefs) {
			for (EvaluationSubject es : ess) {
				evaluationDefinitionManager.addEDefToES(entityDef.getId(),
						es.getId(), ed);
			}
		}

		// Results can only be posted after instantiation, so the competences below are read from
		// the instantiated definition.
		ed = evaluationDefinitionManager.instantiateED(ed);

		Set<EvaluationSubject> setEvalSubject = ed.getEvaluationSubjects();
		Set<EvaluationObject> eos = new HashSet<EvaluationObject>();
		Set<Competence> competences = new HashSet<Competence>();
		for (EvaluationSubject es : setEvalSubject) {
			eos.addAll(es.getEvaluationObjects());
		}
		// Only Referentiel objects contribute; each is fetched in full by id to reach all its
		// competences, and the set drops competences shared by several subjects.
		for (EvaluationObject eo : eos) {
			if (eo instanceof Referentiel) {
				Referentiel r = evaluationObjectManager.getReferentiel(eo
						.getId());
				competences.addAll(r.getAllCompetences());
			}
		}
		// Random score between 0 and 0.99 for each competence
		Map<Long, Float> map = new HashMap<Long, Float>();
		Random r = new Random();
		for (Competence c : competences) {
			// nextInt() % 100 lies in -99..99 and abs maps it to 0..99; for example -1234567 % 100
			// = -67, giving 67 and a score of 0.67.
			int i = Math.abs(r.nextInt() % 100);
			float f = (float) (i / 100.0);
			map.put(c.getId(), f);
		}


		User u2 = new User();
		u2.setUid(login);
		// One score per competence id is submitted for the login on the instantiated definition.
		evaluationSubjectInstanceManager.putResult(ed, u2, map);
		return ed;
	}

}
