package com.talvotec.emawsconnector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvotec.evalcomp.domain.definition.Competence;
import com.talvotec.evalcomp.domain.definition.EvaluationDefinition;
import com.talvotec.evalcomp.domain.definition.Referentiel;
import com.talvotec.evalcomp.domain.transit.Activity;
import com.talvotec.evalcomp.service.ws.WebServicesStandIn;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class ShowCaseTest {

	@Test
	void showCaseRunsToTheEntryLinksAndRecordsTheScores() throws Exception {
		WebServicesStandIn standIn = new WebServicesStandIn(8888);
		String out;
		try {
			out = ManagersTest.printed(() -> ShowCase.main(new String[] { "local" }));
		}
		finally {
			// Stopped in finally before the checks. The stored data stays readable through all()
			// afterwards.
			standIn.stop();
		}
		assertFalse(out.contains("erreur"), out);

		EvaluationDefinition ed = standIn.all(EvaluationDefinition.class).get(0);
		List<String> activities = new ArrayList<String>();
		for (Activity a : ed.getScenarioDefinitions().iterator().next().getActivities()) {
			activities.add(a.getId());
		}
		List<String> linked = new ArrayList<String>();
		// With MULTILINE, ^ and $ bind each link to a whole line. Group 1 is the activity id, and
		// the list is compared in order, so there must be exactly one link per activity, in
		// scenario order.
		Matcher link = Pattern.compile("^127\\.0\\.0\\.1:8888/ServiceEntryPoint\\.jsp\\?gwt\\.codesvr=127\\.0\\.0\\.1:9997&siid=\\w+&activity=(\\w+)$",
				Pattern.MULTILINE).matcher(out);
		while (link.find()) {
			linked.add(link.group(1));
		}
		assertEquals(activities, linked, out);

		Set<Long> competences = new HashSet<Long>();
		for (Referentiel r : standIn.all(Referentiel.class)) {
			for (Competence c : r.getAllCompetences()) {
				competences.add(c.getId());
			}
		}
		Map<Long, Float> scores = ed.getEvaluationSubjects().iterator().next().getResultats();
		assertEquals(competences, scores.keySet());
		for (Float score : scores.values()) {
			// For example, 0.25 passes, while 1.0 fails.
			assertTrue(score >= 0 && score < 1, String.valueOf(score));
		}
	}
}
