package com.talvotec.evalcomp.service.ws;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.talvotec.evalcomp.domain.Entity;
import com.talvotec.evalcomp.domain.RessourceDefinition;
import com.talvotec.evalcomp.domain.User;
import com.talvotec.evalcomp.domain.definition.Competence;
import com.talvotec.evalcomp.domain.definition.EntityDefinition;
import com.talvotec.evalcomp.domain.definition.EntityDefinitionAbstract;
import com.talvotec.evalcomp.domain.definition.EvaluationDefinition;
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
import com.talvotec.evalcomp.domain.transit.ProcessInstance;
import com.talvotec.evalcomp.domain.transit.Session;
import com.talvotec.evalcomp.domain.transit.Todo;
import com.talvotec.evalcomp.domain.transit.TransitProcessDefinition;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Stand-in for the EvalComp web services, the server that the connector talks to: a plain HTTP
 * server on 127.0.0.1 that keeps its state in memory and answers under /webservices/ every request
 * that the connector's DAOs make. Requests carry their values in the query, or in an XStream XML
 * body for posts; every answer is XStream XML: the object asked for, or an Integer status of
 * WsErrors (0 for success). It starts with a small catalog of referentiels, scenarios, methods and
 * exams; everything else is created through the calls.
 */
public class WebServicesStandIn implements HttpHandler {

	private final XStream xstream = new XStream(new DomDriver());
	private final HttpServer server;
	private long lastId = 0;
	/** Every object that the calls look up by id: plans, referentiels, methods, exams and definitions. */
	private final Map<Long, Object> objects = new LinkedHashMap<Long, Object>();
	private final List<TransitProcessDefinition> scenarios = new ArrayList<TransitProcessDefinition>();
	private final List<Todo> todos = new ArrayList<Todo>();

	/** A call that fails with a WsErrors status. */
	private static class Failure extends RuntimeException {
		final Integer status;

		Failure(Integer status) {
			this.status = status;
		}
	}

	public static void main(String[] args) throws IOException {
		WebServicesStandIn standIn = new WebServicesStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8888);
		System.out.println("EvalComp web-services stand-in on http://127.0.0.1:" + standIn.getPort() + "/webservices/");
	}

	/** Loads the catalog and starts answering on 127.0.0.1 at that port (0 for any free one). */
	public WebServicesStandIn(int port) throws IOException {
		catalog();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/webservices/", this);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The stored objects of that class, in the order they were made. */
	public <T> ArrayList<T> all(Class<T> type) {
		ArrayList<T> result = new ArrayList<T>();
		for (Object o : objects.values()) {
			if (type.isInstance(o)) {
				result.add(type.cast(o));
			}
		}
		return result;
	}

	private void catalog() {
		Referentiel bureautique = add(id -> new Referentiel(id, "Bureautique"));
		for (String c : new String[] { "Traitement de texte", "Tableur", "Présentation" }) {
			bureautique.getAllCompetences().add(new Competence(nextId(), c));
		}
		Referentiel communication = add(id -> new Referentiel(id, "Communication"));
		for (String c : new String[] { "Expression écrite", "Expression orale" }) {
			communication.getAllCompetences().add(new Competence(nextId(), c));
		}
		scenario("evaluation_directe", "evaluation", "resultats");
		scenario("Examen_Theorique", "passage", "correction", "resultats");
		scenario("Exercice", "realisation", "evaluation").getProperties().add(new Property(nextId(), "PROPERTY_deadline", ""));
		add(id -> new MethodEval(id, "Moyenne"));
		add(id -> new MethodEval(id, "Seuil de validation"));
		add(id -> new Examen(id, "TEST.USER", "QCM bureautique")).getEvaluationObjects().add(bureautique);
		add(id -> new Examen(id, "Martin", "Oral de communication")).getEvaluationObjects().add(communication);
	}

	private TransitProcessDefinition scenario(String id, String... activities) {
		TransitProcessDefinition scenario = new TransitProcessDefinition(id, UUID.nameUUIDFromBytes(id.getBytes(StandardCharsets.UTF_8)).toString());
		scenario.getProperties().add(new Property(nextId(), "PROPERTY_time", "3600000"));
		scenario.getProcessRoleDefinitions().add(new ProcessRoleDefinition("Candidats"));
		scenario.getProcessRoleDefinitions().add(new ProcessRoleDefinition("Evaluateurs"));
		for (String activity : activities) {
			scenario.getActivities().add(new Activity(activity));
		}
		scenarios.add(scenario);
		return scenario;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Object answer;
		try {
			String service = exchange.getRequestURI().getPath().substring("/webservices/".length());
			Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
			Object body = "POST".equals(exchange.getRequestMethod())
					? xstream.fromXML(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) : null;
			answer = answer(service, query, body);
		}
		catch (Failure f) {
			answer = f.status;
		}
		catch (RuntimeException e) {
			System.out.println(e);
			answer = WsErrors.BAD_REQUEST;
		}
		// Characters beyond ASCII go as character references, so a client reading with any charset gets them.
		StringBuilder xml = new StringBuilder();
		xstream.toXML(answer).codePoints().forEach(c -> {
			if (c < 128) xml.append((char) c);
			else xml.append("&#").append(c).append(';');
		});
		byte[] bytes = xml.toString().getBytes(StandardCharsets.US_ASCII);
		exchange.getResponseHeaders().set("Content-Type", "application/xml");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
		Map<String, String> query = new HashMap<String, String>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return query;
	}

	@SuppressWarnings("unchecked")
	private Object answer(String service, Map<String, String> q, Object body) {
		Map<String, Object> m = body instanceof Map ? (Map<String, Object>) body : new HashMap<String, Object>();
		String login = q.get("login");
		switch (service) {
			case "plan/addPlan":
				return add(id -> new Plan(id, (String) m.get("nom"), (String) m.get("organisation"), (String) m.get("ville"))).getId();
			case "plan/getPlan":
				return find(q.get("id"), Plan.class);
			case "plan/getAll":
				return all(Plan.class);
			case "plan/updateReferentiel": {
				Plan plan = find(q.get("plan"), Plan.class);
				return update(plan.getReferentiels(), find(q.get("referentiel"), Referentiel.class), adding(q.get("action")));
			}
			case "plan/updateEntities": {
				Plan plan = find(q.get("plan"), Plan.class);
				boolean adding = adding(q.get("action"));
				Set<Entity> entities = plan.getEntities().computeIfAbsent(q.get("role"), role -> new HashSet<Entity>());
				for (String user : q.get("entities").split(",")) {
					entities.removeIf(e -> user.equals(e.getUid()));
					if (adding) entities.add(user(user));
				}
				return WsErrors.SUCCESS;
			}
			case "referentiel/getAll":
				return all(Referentiel.class);
			case "referentiel/getReferentiel":
				return find(q.get("id"), Referentiel.class);
			case "evaluationDefinition/addEvaluationDefinition": {
				EvaluationDefinition ed = add(id -> new EvaluationDefinition(id, (String) m.get("creator"), (String) m.get("description")));
				edit(ed, m);
				return ed.getId();
			}
			case "evaluationDefinition/getEvaluationDefinition":
				return find(q.get("id"), EvaluationDefinition.class);
			case "evaluationDefinition/editEvaluationDefinition":
				return edit(find(m.get("edid"), EvaluationDefinition.class), m);
			case "evaluationDefinition/deleteEvaluationDefinition": {
				EvaluationDefinition ed = find(q.get("ed"), EvaluationDefinition.class);
				objects.remove(ed.getId());
				todos.removeIf(t -> t.getEdid().equals(ed.getId()));
				return WsErrors.SUCCESS;
			}
			case "evaluationDefinition/replacePlan":
				find(m.get("edid"), EvaluationDefinition.class).setPlan(find(m.get("planId"), Plan.class));
				return WsErrors.SUCCESS;
			case "evaluationDefinition/replaceMethodEval":
				find(m.get("edid"), EvaluationDefinition.class).setMethodEval(find(m.get("methodId"), MethodEval.class));
				return WsErrors.SUCCESS;
			case "evaluationDefinition/replaceScenarioEvaluation":
				return replaceScenario(find(m.get("edid"), EvaluationDefinition.class), (String) m.get("scenario"));
			case "scenario/updateProperty":
				one(pids().flatMap(pid -> pid.getProperties().stream()), Property::getId, q.get("property")).setValue(q.get("value"));
				return WsErrors.SUCCESS;
			case "evaluationDefinition/updateExamen": {
				EvaluationDefinition ed = find(q.get("ed"), EvaluationDefinition.class);
				return update(ed.getExamens(), find(q.get("examen"), Examen.class), adding(q.get("action")));
			}
			case "evaluationDefinition/updateEntities":
				return updateEntities(find(q.get("ed"), EvaluationDefinition.class), q.get("entities").split(","), q.get("role"), q.get("action"));
			case "evaluationDefinition/associateEDefToES": {
				EntityDefinition entityDefinition = one(pids().flatMap(pid -> pid.getProcessRoleDefinitions().stream())
						.flatMap(role -> role.getEntityDefinitions().stream()).map(d -> (EntityDefinition) d), EntityDefinition::getId, m.get("idEDef"));
				return update(subject(m.get("idES")).getEvaluators(), entityDefinition, adding((String) m.get("action")));
			}
			case "evaluationDefinition/updateEvaluationObjects": {
				EvaluationDefinition ed = find(m.get("edid"), EvaluationDefinition.class);
				boolean adding = adding((String) m.get("action"));
				for (Object id : (List<Object>) m.get("evaluationObjects")) {
					Referentiel referentiel = find(id, Referentiel.class);
					for (EvaluationSubject es : ed.getEvaluationSubjects()) {
						update(es.getEvaluationObjects(), referentiel, adding);
					}
				}
				return WsErrors.SUCCESS;
			}
			case "evaluationDefinition/instantiateED":
				return instantiate(find(body, EvaluationDefinition.class));
			case "activity/getTodos":
				return todos(login, null);
			case "activity/getTodoED":
				return todos(login, find(q.get("edid"), EvaluationDefinition.class).getId());
			case "activity/getTodoEDs": {
				HashSet<ContextRef> contexts = new HashSet<ContextRef>();
				for (Object id : (List<Object>) body) {
					if (todos.stream().anyMatch(t -> t.getEdid().equals(id))) {
						ContextRef context = new ContextRef((Long) id);
						for (Todo todo : todos(login, (Long) id)) {
							context.getSessions().computeIfAbsent(todo.getSubjectId(), s -> new Session()).getTodos().add(todo);
						}
						contexts.add(context);
					}
				}
				return contexts;
			}
			case "evaluationDefinition/putResultats": {
				EvaluationDefinition ed = find(m.get("idED"), EvaluationDefinition.class);
				EvaluationSubject es = one(ed.getEvaluationSubjects().stream(), s -> s.getCandidate().getUid(), m.get("userUid"));
				es.getResultats().putAll((Map<Long, Float>) m.get("scores"));
				System.out.println("résultats de " + m.get("userUid") + " pour la définition " + ed.getId() + " : " + m.get("scores"));
				return WsErrors.SUCCESS;
			}
			case "ressource/addRessourceDefinitionToES":
				subject(m.get("idES")).getRessourceDefinitions().add(new RessourceDefinition(nextId(), (String) m.get("activityId"), (String) m.get("name")));
				return WsErrors.SUCCESS;
			case "ressource/saveRessource":
				ressource(m.get("id")).setContent((String) m.get("content"));
				return WsErrors.SUCCESS;
			case "ressource/getRessourceAsString":
				return ressource(q.get("id")).getContent();
			case "ressource/deleteRessource": {
				RessourceDefinition rd = ressource(q.get("id"));
				subjects().forEach(es -> es.getRessourceDefinitions().remove(rd));
				return WsErrors.SUCCESS;
			}
			case "examen/search":
				return searchExamen(q.get("auteur"), q.get("name"), q.get("evaluationObjects"));
			case "examen/getExamen":
				return find(q.get("id"), Examen.class);
			case "method/getAllMethodEvals":
				return all(MethodEval.class);
			case "scenario/getAll":
				return new ArrayList<TransitProcessDefinition>(scenarios);
			default:
				return WsErrors.BAD_REQUEST;
		}
	}

	private Integer edit(EvaluationDefinition ed, Map<String, Object> m) {
		ed.setName((String) m.get("name"));
		ed.setDateStart((Date) m.get("dateStart"));
		ed.setDateEnd((Date) m.get("dateEnd"));
		return WsErrors.SUCCESS;
	}

	/** The definition gets its own scenario definition, made from the scenario of that UUID. */
	private Integer replaceScenario(EvaluationDefinition ed, String uuid) {
		TransitProcessDefinition scenario = one(scenarios.stream(), TransitProcessDefinition::getUUID, uuid);
		TransitProcessDefinition pid = new TransitProcessDefinition(scenario.getId(), scenario.getUUID());
		for (Property p : scenario.getProperties()) {
			pid.getProperties().add(new Property(nextId(), p.getName(), p.getValue()));
		}
		for (ProcessRoleDefinition role : scenario.getProcessRoleDefinitions()) {
			pid.getProcessRoleDefinitions().add(new ProcessRoleDefinition(role.getName()));
		}
		ed.getScenarioDefinitions().clear();
		ed.getScenarioDefinitions().add(new ScenarioDefinition(pid, scenario.getActivities()));
		return WsErrors.SUCCESS;
	}

	/** One entity definition per login in the role; each candidate also has an evaluation subject. */
	private Integer updateEntities(EvaluationDefinition ed, String[] logins, String roleName, String action) {
		boolean adding = adding(action);
		ProcessRoleDefinition role = scenarioOf(ed).getPid().getProcessRoleDefinitions().stream()
				.filter(r -> r.getName().equals(roleName)).findFirst().orElseThrow(() -> new Failure(WsErrors.UNKNOWN_ROLE));
		boolean candidats = "Candidats".equals(roleName);
		for (String login : logins) {
			Set<EntityDefinitionAbstract> held = role.getEntityDefinitions().stream()
					.filter(d -> login.equals(((EntityDefinition) d).getEntity().getUid())).collect(Collectors.toSet());
			if (!adding) {
				role.getEntityDefinitions().removeAll(held);
				ed.getEvaluationSubjects().forEach(es -> es.getEvaluators().removeAll(held));
				ed.getEvaluationSubjects().removeIf(es -> candidats && login.equals(es.getCandidate().getUid()));
			}
			else if (held.isEmpty()) {
				role.getEntityDefinitions().add(new EntityDefinition(nextId(), user(login)));
				if (candidats) {
					ed.getEvaluationSubjects().add(new EvaluationSubject(nextId(), user(login)));
				}
			}
		}
		return WsErrors.SUCCESS;
	}

	/** Each subject gets a running process of the scenario's activities, and a todo for its candidate and each linked evaluator. */
	private Integer instantiate(EvaluationDefinition ed) {
		List<Activity> activities = scenarioOf(ed).getActivities();
		if (ed.getEvaluationSubjects().isEmpty()) {
			throw new Failure(WsErrors.NO_SUBJECT);
		}
		todos.removeIf(t -> t.getEdid().equals(ed.getId()));
		for (EvaluationSubject es : ed.getEvaluationSubjects()) {
			ProcessInstance process = new ProcessInstance(String.valueOf(nextId()), activities);
			Set<String> logins = new LinkedHashSet<String>();
			logins.add(es.getCandidate().getUid());
			es.getEvaluators().forEach(d -> logins.add(d.getEntity().getUid()));
			for (String login : logins) {
				todos.add(new Todo(login, ed.getId(), es.getId(), process));
			}
		}
		return WsErrors.SUCCESS;
	}

	private static ScenarioDefinition scenarioOf(EvaluationDefinition ed) {
		if (ed.getScenarioDefinitions().isEmpty()) {
			throw new Failure(WsErrors.NO_SCENARIO);
		}
		return ed.getScenarioDefinitions().iterator().next();
	}

	/** The todos of that login, of one definition when edid is given. */
	private ArrayList<Todo> todos(String login, Long edid) {
		return todos.stream().filter(t -> t.getLogin().equals(login) && (edid == null || t.getEdid().equals(edid)))
				.collect(Collectors.toCollection(ArrayList::new));
	}

	/** The exams that match every non-empty criterion; evaluation objects are comma-separated ids. */
	private ArrayList<Examen> searchExamen(String auteur, String name, String evaluationObjects) {
		Set<Long> ids = Arrays.stream(evaluationObjects == null ? new String[0] : evaluationObjects.split(","))
				.filter(s -> !s.isEmpty()).map(Long::valueOf).collect(Collectors.toSet());
		ArrayList<Examen> found = new ArrayList<Examen>();
		for (Examen e : all(Examen.class)) {
			Set<Long> own = e.getEvaluationObjects().stream().map(eo -> eo.getId()).collect(Collectors.toSet());
			if ((auteur == null || auteur.isEmpty() || auteur.equalsIgnoreCase(e.getAuteur()))
					&& (name == null || name.isEmpty() || e.getName().toLowerCase().contains(name.toLowerCase()))
					&& own.containsAll(ids)) {
				found.add(e);
			}
		}
		return found;
	}

	private static boolean adding(String action) {
		if ("add".equals(action)) return true;
		if ("remove".equals(action)) return false;
		throw new Failure(WsErrors.UNKNOWN_ACTION);
	}

	private static <T> Integer update(Set<T> set, T element, boolean adding) {
		if (adding) set.add(element);
		else set.remove(element);
		return WsErrors.SUCCESS;
	}

	private long nextId() {
		return ++lastId;
	}

	/** Stores the object made with a new id. */
	private <T> T add(Function<Long, T> make) {
		long id = nextId();
		T object = make.apply(id);
		objects.put(id, object);
		return object;
	}

	/** The stored object of that id and class; an id may come as a Long or as query text. */
	private <T> T find(Object id, Class<T> type) {
		Object o = objects.get(id instanceof Long ? id : Long.valueOf(String.valueOf(id)));
		if (!type.isInstance(o)) {
			throw new Failure(WsErrors.UNKNOWN_ID);
		}
		return type.cast(o);
	}

	/** The first candidate whose key equals the wanted value, given as itself or as text. */
	private static <T> T one(Stream<T> candidates, Function<T, Object> key, Object wanted) {
		return candidates.filter(c -> String.valueOf(key.apply(c)).equals(String.valueOf(wanted))).findFirst()
				.orElseThrow(() -> new Failure(WsErrors.UNKNOWN_ID));
	}

	private Stream<TransitProcessDefinition> pids() {
		return all(EvaluationDefinition.class).stream().flatMap(ed -> ed.getScenarioDefinitions().stream()).map(ScenarioDefinitionAbstract::getPid);
	}

	private Stream<EvaluationSubject> subjects() {
		return all(EvaluationDefinition.class).stream().flatMap(ed -> ed.getEvaluationSubjects().stream());
	}

	private EvaluationSubject subject(Object id) {
		return one(subjects(), EvaluationSubject::getId, id);
	}

	private RessourceDefinition ressource(Object id) {
		return one(subjects().flatMap(es -> es.getRessourceDefinitions().stream()), RessourceDefinition::getId, id);
	}

	private static User user(String login) {
		User user = new User();
		user.setUid(login);
		return user;
	}
}
