package com.talvotec.emawsconnector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
import com.talvotec.evalcomp.domain.definition.EntityDefinition;
import com.talvotec.evalcomp.domain.definition.EvaluationDefinition;
import com.talvotec.evalcomp.domain.definition.EvaluationObject;
import com.talvotec.evalcomp.domain.definition.EvaluationSubject;
import com.talvotec.evalcomp.domain.definition.MethodEval;
import com.talvotec.evalcomp.domain.definition.ProcessRoleDefinition;
import com.talvotec.evalcomp.domain.definition.Property;
import com.talvotec.evalcomp.domain.definition.Referentiel;
import com.talvotec.evalcomp.domain.definition.ScenarioDefinition;
import com.talvotec.evalcomp.domain.examen.Examen;
import com.talvotec.evalcomp.domain.examen.ExamenDef;
import com.talvotec.evalcomp.domain.plan.Plan;
import com.talvotec.evalcomp.domain.transit.ContextRef;
import com.talvotec.evalcomp.domain.transit.Session;
import com.talvotec.evalcomp.domain.transit.Todo;
import com.talvotec.evalcomp.domain.transit.TransitProcessDefinition;
import com.talvotec.evalcomp.service.ws.WebServicesStandIn;
import com.talvotec.evalcomp.service.ws.WsErrors;
import com.thoughtworks.xstream.security.ForbiddenClassException;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.web.client.RestClientException;

/** Each manager call through one EmaWSConnector, joined as ShowCase joins them, against the web-services stand-in. */
class ManagersTest {

	/**
	 * Created once in start and shared by every test. Checks that count catalog entries (two
	 * referentiels, two exams) hold only because no test adds to that catalog; plans and
	 * definitions made by one test are still visible to the others.
	 */
	static WebServicesStandIn standIn;
	static PlanManager planManager;
	static EvaluationObjectManager evaluationObjectManager;
	static EvaluationDefinitionManager evaluationDefinitionManager;
	static ExamenManager examenManager;
	static InstanceManager instanceManager;
	static RessourceManager ressourceManager;
	static WorkFlowManager workflowManager;
	static MethodManager methodManager;
	static EvaluationSubjectInstanceManager evaluationSubjectInstanceManager;

	@BeforeAll
	static void start() throws IOException {
		standIn = new WebServicesStandIn(0);
		// Every manager below wraps this one connector, so all of them share its base URL, the xml
		// format and the TEST.USER login.
		EmaWSConnector connector = new EmaWSConnector("http://127.0.0.1:" + standIn.getPort() + "/webservices/", "xml", "TEST.USER");
		planManager = new PlanManager(connector);
		evaluationObjectManager = new EvaluationObjectManager(connector);
		evaluationDefinitionManager = new EvaluationDefinitionManager(connector);
		examenManager = new ExamenManager(connector);
		instanceManager = new InstanceManager(connector);
		ressourceManager = new RessourceManager(connector);
		workflowManager = new WorkFlowManager(connector);
		methodManager = new MethodManager(connector);
		evaluationSubjectInstanceManager = new EvaluationSubjectInstanceManager(connector);
	}

	@AfterAll
	static void stop() {
		// Stopping after all tests frees the port even when some tests fail.
		standIn.stop();
	}

	/** What the action prints on System.out. */
	static String printed(Runnable action) throws UnsupportedEncodingException {
		// Keeping the previous stream lets finally restore it even when the action throws, for
		// example on a failed assertion inside the lambda; without this, later output would go
		// into a dropped buffer.
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Writing with UTF-8 and decoding the buffer with UTF-8 at the end keeps accented text
		// such as "modifié" intact. Autoflush pushes each println into the buffer at once.
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		try {
			action.run();
		}
		finally {
			System.setOut(out);
		}
		return buffer.toString("UTF-8");
	}

	private static EvaluationDefinition newDefinition() {
		// Current dates, no scenario, plan or subjects: instantiateED on such a definition fails
		// with NO_SCENARIO, which failedCallsGiveNullOrFalse relies on.
		return evaluationDefinitionManager.addEvaluationDefinition(new Date(), new Date(), "TEST.USER", "campagne", "description");
	}

	/** A new definition on the catalog scenario of that id. */
	private static EvaluationDefinition definition(String scenario) {
		EvaluationDefinition ed = newDefinition();
		// Scans every catalog scenario. When no id matches, the definition comes back with no
		// scenario and no error; when several match, the last one wins. The returned definition
		// replaces ed so that later calls work on the updated one.
		for (TransitProcessDefinition tpd : workflowManager.getAllScenarios()) {
			if (scenario.equals(tpd.getId())) {
				ed = evaluationDefinitionManager.replaceScenarioEvaluation(ed, tpd.getUUID());
			}
		}
		return ed;
	}

	/**
	 * Each login becomes a User with only its uid set, the one field the tests later read back
	 * through getCandidate().getUid().
	 */
	private static Set<Entity> users(String... logins) {
		Set<Entity> users = new HashSet<Entity>();
		for (String login : logins) {
			User u = new User();
			u.setUid(login);
			users.add(u);
		}
		return users;
	}

	/** A direct evaluation with one candidate. */
	private static EvaluationDefinition withCandidate(String login) {
		// Each login added under "Candidats" becomes one evaluation subject. For example, two
		// logins give two subjects in peopleAndEvaluatorLinks.
		return evaluationDefinitionManager.addEntities(definition("evaluation_directe"), users(login), "Candidats");
	}

	private static EvaluationSubject onlySubject(EvaluationDefinition ed) {
		// Checking the count first means a wrong count fails with both numbers, rather than taking
		// an arbitrary subject when there are several or throwing NoSuchElementException when
		// there is none.
		assertEquals(1, ed.getEvaluationSubjects().size());
		return ed.getEvaluationSubjects().iterator().next();
	}

	private static ProcessRoleDefinition role(EvaluationDefinition ed, String name) {
		// Searches only the roles of the first scenario definition. The AssertionError names the
		// missing role, so a wrong role name fails the test in a readable way.
		for (ProcessRoleDefinition prd : ed.getScenarioDefinitions().iterator().next().getPid().getProcessRoleDefinitions()) {
			if (name.equals(prd.getName())) {
				return prd;
			}
		}
		throw new AssertionError("no role " + name);
	}

	private static EvaluationDefinition reread(EvaluationDefinition ed) {
		return evaluationDefinitionManager.getEvaluationDefinition(ed.getId());
	}

	@Test
	void plansTheirReferentielsAndRoles() {
		Plan plan = planManager.addPlan("plan n°1", "organisation", "ville");
		assertTrue(planManager.getPlans().stream().anyMatch(p -> p.getId().equals(plan.getId())));
		Referentiel r = evaluationObjectManager.getAllReferentiels().get(0);
		assertEquals(r.getId(), planManager.addReferentiel(plan, r).getReferentiels().iterator().next().getId());
		assertTrue(planManager.removeReferentiel(plan, r).getReferentiels().isEmpty());

		// updateEntities takes an action string and a role. A role that was never used stays null
		// (next check), while a role emptied by "remove" gives an empty set.
		Plan managed = planManager.updateEntities(plan, Collections.singleton("alice"), "add", "ROLE_MANAGER");
		assertEquals("alice", managed.getEntitiesByRole("ROLE_MANAGER").iterator().next().getUid());
		assertNull(managed.getEntitiesByRole("ROLE_PEDA"));
		assertTrue(planManager.updateEntities(plan, Collections.singleton("alice"), "remove", "ROLE_MANAGER")
				.getEntitiesByRole("ROLE_MANAGER").isEmpty());
	}

	@Test
	void referentiels() {
		List<Referentiel> all = evaluationObjectManager.getAllReferentiels();
		// The catalog holds exactly two referentiels. Fetching the second by its id checks that
		// getReferentiel returns that one, with its competences filled.
		assertEquals(2, all.size());
		Referentiel r = evaluationObjectManager.getReferentiel(all.get(1).getId());
		assertEquals(all.get(1).getId(), r.getId());
		assertFalse(r.getAllCompetences().isEmpty());
	}

	@Test
	void definitionCreatedReadEditedAndDeleted() {
		// Fixed millisecond dates make the round trip exact to compare. "à" checks that non-ASCII
		// names survive the xml exchange.
		EvaluationDefinition ed = evaluationDefinitionManager.addEvaluationDefinition(new Date(1000000L), new Date(2000000L), "TEST.USER", "campagne à Lyon", "description");
		assertEquals("campagne à Lyon", ed.getName());
		assertEquals(1000000L, ed.getDateStart().getTime());

		ed.setName(ed.getName() + "*");
		ed.getDateEnd().setTime(3000000L);
		EvaluationDefinition edited = evaluationDefinitionManager.editEvaluationDefinition(ed);
		assertEquals("campagne à Lyon*", edited.getName());
		assertEquals(3000000L, edited.getDateEnd().getTime());

		evaluationDefinitionManager.deleteEvaluationDefinition(ed);
		assertNull(reread(ed));
	}

	@Test
	void planScenarioAndMethodOfADefinition() {
		EvaluationDefinition ed = definition("Exercice");
		ScenarioDefinition sd = ed.getScenarioDefinitions().iterator().next();
		assertEquals("Exercice", sd.getPid().getId());
		// The "Exercice" scenario brings its two activities into the definition's scenario
		// definition.
		assertEquals(2, sd.getActivities().size());

		Plan plan = planManager.addPlan("plan", "organisation", "ville");
		assertEquals(plan.getId(), evaluationDefinitionManager.replacePlan(ed, plan).getPlan().getId());
		MethodEval method = methodManager.getAllMethodEvals().get(1);
		assertEquals(method.getId(), evaluationDefinitionManager.replaceMethodEval(ed, method).getMethodEval().getId());
	}

	@Test
	void scenarioPropertyValueIsSentEncoded() {
		EvaluationDefinition ed = definition("Exercice");
		// A value with spaces, colons and "&" checks that it is sent encoded. Appending each
		// property's name makes every value distinct, so a value written to the wrong property
		// shows up on reread.
		String value = "17 Dec 2026 22:00:00 GMT & co";
		for (Property p : ed.getScenarioDefinitions().iterator().next().getPid().getProperties()) {
			assertTrue(evaluationDefinitionManager.updateScenarioProperty(p.getId(), value + p.getName()));
		}
		for (Property p : reread(ed).getScenarioDefinitions().iterator().next().getPid().getProperties()) {
			assertEquals(value + p.getName(), p.getValue());
		}
	}

	@Test
	void examsSearchedReadAndPutOnADefinition() {
		Set<EvaluationObject> none = new HashSet<EvaluationObject>();
		// An empty author and name with no evaluation objects match both catalog exams. Filling in
		// the author narrows the match, and "nobody" matches none.
		assertEquals(2, examenManager.searchExamen("", "", none).size());
		assertTrue(examenManager.searchExamen("nobody", "", none).isEmpty());
		// The "&" stays in the name searched for, which no exam holds.
		assertTrue(examenManager.searchExamen("", "Oral & QCM", none).isEmpty());
		// Only the first referentiel is kept, which narrows the search to the one exam linked to
		// it.
		Set<EvaluationObject> bureautique = new HashSet<EvaluationObject>(evaluationObjectManager.getAllReferentiels().subList(0, 1));
		List<Examen> found = examenManager.searchExamen("", "", bureautique);
		assertEquals(1, found.size());

		Examen exam = examenManager.getExamen(found.get(0).getId());
		EvaluationDefinition ed = newDefinition();
		assertEquals(exam.getId(), evaluationDefinitionManager.addExamen(ed, exam).getExamens().iterator().next().getId());
		// The exam is removed through an ExamenDef built from its id alone.
		assertTrue(evaluationDefinitionManager.removeExamen(ed, new ExamenDef(exam.getId())).getExamens().isEmpty());
	}

	@Test
	void peopleAndEvaluatorLinks() {
		EvaluationDefinition ed = evaluationDefinitionManager.addEntities(definition("evaluation_directe"), users("alice", "bob"), "Candidats");
		assertEquals(2, ed.getEvaluationSubjects().size());
		ed = evaluationDefinitionManager.addEntities(ed, users("eve"), "Evaluateurs");
		// Adding eve under "Evaluateurs" creates an EntityDefinition on that role. Its id, not
		// eve's login, is what the evaluator link below takes.
		EntityDefinition eve = (EntityDefinition) role(ed, "Evaluateurs").getEntityDefinitions().iterator().next();

		ed = evaluationDefinitionManager.removeEntities(ed, users("alice"), "Candidats");
		EvaluationSubject bob = onlySubject(ed);
		assertEquals("bob", bob.getCandidate().getUid());
		// The link needs both ids: the entity definition on the evaluator role and the subject.
		// The updated definition comes back and replaces ed.
		ed = evaluationDefinitionManager.addEDefToES(eve.getId(), bob.getId(), ed);
		assertEquals(eve.getId(), onlySubject(ed).getEvaluators().iterator().next().getId());
		ed = evaluationDefinitionManager.removeEDefToES(eve.getId(), bob.getId(), ed);
		assertTrue(onlySubject(ed).getEvaluators().isEmpty());
	}

	@Test
	void evaluationObjectsOfTheSubjects() {
		EvaluationDefinition ed = withCandidate("alice");
		List<Long> ids = new ArrayList<Long>();
		for (Referentiel r : evaluationObjectManager.getAllReferentiels()) {
			ids.add(r.getId());
		}
		// Each referentiel id given is added to the definition's subjects, so the one subject here
		// gets both.
		ed = evaluationDefinitionManager.addEvaluationObjects(ed, ids);
		assertEquals(2, onlySubject(ed).getEvaluationObjects().size());
		assertTrue(onlySubject(ed).getEvaluationObjects().iterator().next() instanceof Referentiel);
		ed = evaluationDefinitionManager.removeEvaluationObjects(ed, new ArrayList<Long>(ids.subList(0, 1)));
		// After removing the first id, only the second referentiel is left.
		assertEquals(ids.get(1), onlySubject(ed).getEvaluationObjects().iterator().next().getId());
	}

	@Test
	void instantiationGivesTodos() {
		EvaluationDefinition ed = evaluationDefinitionManager.addEntities(withCandidate("alice"), users("TEST.USER"), "Evaluateurs");
		EntityDefinition evaluator = (EntityDefinition) role(ed, "Evaluateurs").getEntityDefinitions().iterator().next();
		Long subject = onlySubject(ed).getId();
		ed = evaluationDefinitionManager.instantiateED(evaluationDefinitionManager.addEDefToES(evaluator.getId(), subject, ed));
		assertNotNull(ed);

		List<Todo> todos = instanceManager.getTodoED(ed);
		assertEquals(1, todos.size());
		assertEquals(2, todos.get(0).getProcess().getActivities().size());
		String siid = todos.get(0).getProcess().getSIID();
		assertTrue(instanceManager.getTodos().stream().anyMatch(t -> t.getProcess().getSIID().equals(siid)));

		List<Long> ids = new ArrayList<Long>();
		ids.add(ed.getId());
		// getTodoEDs takes definition ids and gives one ContextRef per definition. Its sessions
		// are keyed by evaluation subject id, so the only key here is the subject.
		Set<ContextRef> contexts = instanceManager.getTodoEDs(ids);
		assertEquals(1, contexts.size());
		Map<Long, Session> sessions = contexts.iterator().next().getSessions();
		assertEquals(Collections.singleton(subject), sessions.keySet());
		assertEquals(siid, sessions.get(subject).getTodos().get(0).getProcess().getSIID());
	}

	@Test
	void resourcesOfASubject() {
		EvaluationDefinition ed = withCandidate("alice");
		// A resource is attached by subject id, activity id and file name. The created
		// RessourceDefinition is then found only by rereading the definition.
		assertTrue(ressourceManager.addRessourceDefinitionToES(onlySubject(ed).getId(), "evaluation", "ressource n°0.html"));
		RessourceDefinition rd = onlySubject(reread(ed)).getRessourceDefinitions().iterator().next();
		assertTrue(ressourceManager.saveRessource(rd, "modifié par webservice"));
		// The accented content must come back unchanged.
		assertEquals("modifié par webservice", ressourceManager.getRessourceAsString(rd));
		ressourceManager.deleteRessource(rd);
		assertTrue(onlySubject(reread(ed)).getRessourceDefinitions().isEmpty());
	}

	@Test
	void resultsAreRecordedOnTheUsersSubject() {
		EvaluationDefinition ed = withCandidate("TEST.USER");
		Map<Long, Float> scores = new HashMap<Long, Float>();
		// One score for the first competence of the first referentiel. 0.25 is exact as a float,
		// so the map comparison below is reliable.
		scores.put(evaluationObjectManager.getAllReferentiels().get(0).getAllCompetences().iterator().next().getId(), 0.25f);
		User user = new User();
		user.setUid("TEST.USER");
		// The scores go to the subject whose candidate is this user; withCandidate("TEST.USER")
		// made that subject.
		evaluationSubjectInstanceManager.putResult(ed, user, scores);
		assertEquals(scores, onlySubject(reread(ed)).getResultats());
	}

	@Test
	void failedCallsGiveNullOrFalse() throws UnsupportedEncodingException {
		// An unknown id reaches read as an Integer status: null back, and its text printed.
		String out = printed(() -> assertNull(planManager.getPlan(-1L)));
		assertTrue(out.contains(WsErrors.getError(WsErrors.UNKNOWN_ID)), out);

		EvaluationDefinition bare = newDefinition();
		out = printed(() -> assertNull(evaluationDefinitionManager.instantiateED(bare)));
		assertTrue(out.contains(WsErrors.getError(WsErrors.NO_SCENARIO)), out);
		assertNull(evaluationDefinitionManager.replacePlan(bare, new Plan(-1L, "", "", "")));
		// "Inconnus" is not a role of the evaluation_directe scenario, so addEntities gives null.
		assertNull(evaluationDefinitionManager.addEntities(definition("evaluation_directe"), users("x"), "Inconnus"));
		assertFalse(evaluationDefinitionManager.updateScenarioProperty(-1L, "x"));
		assertFalse(ressourceManager.addRessourceDefinitionToES(-1L, "evaluation", "ressource.html"));
		// "move" is neither "add" nor "remove", so updateEntities gives null.
		assertNull(planManager.updateEntities(planManager.addPlan("plan", "", ""), Collections.singleton("x"), "move", "ROLE_SCO"));
	}

	@Test
	void answersNamingOtherClassesAreRefused() throws IOException {
		// Answers every path with a root element named after this test class. XStream refuses that
		// class when reading, whatever the expected type.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] xml = ("<" + ManagersTest.class.getName() + "/>").getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "application/xml");
			exchange.sendResponseHeaders(200, xml.length);
			exchange.getResponseBody().write(xml);
			exchange.close();
		});
		server.start();
		try {
			EmaWSConnector connector = new EmaWSConnector("http://127.0.0.1:" + server.getAddress().getPort() + "/", "xml", "TEST.USER");
			// read lets the ForbiddenClassException through unchanged.
			assertThrows(ForbiddenClassException.class, () -> connector.read("plan/getAll?login=TEST.USER", ArrayList.class));
			// postForObject wraps the same refusal in a RestClientException, so the test finds it
			// as the most specific cause.
			RestClientException refused = assertThrows(RestClientException.class,
					() -> connector.postForObject("plan/addPlan", new HashMap<String, Object>(), Integer.class));
			assertTrue(refused.getMostSpecificCause() instanceof ForbiddenClassException, refused.toString());
		}
		finally {
			// stop(0) closes at once. Doing it in finally frees the port even when an assertion
			// fails.
			server.stop(0);
		}
	}
}
