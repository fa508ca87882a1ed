package com.talvotec.evalcomp.service.ws;

/** Stands in for the EvalComp class of this name: the error statuses that the web-services stand-in answers, and their texts. */
public class WsErrors {

	public static final Integer SUCCESS = 0;
	public static final Integer UNKNOWN_ID = -1;
	public static final Integer UNKNOWN_ACTION = -2;
	public static final Integer UNKNOWN_ROLE = -3;
	public static final Integer NO_SCENARIO = -4;
	public static final Integer NO_SUBJECT = -5;
	public static final Integer BAD_REQUEST = -6;

	public static String getError(Integer status) {
		if (status == null) {
			return "erreur : aucun statut reçu";
		}
		switch (status) {
			case 0: return "succès";
			case -1: return "erreur : identifiant inconnu";
			case -2: return "erreur : action inconnue (add ou remove attendu)";
			case -3: return "erreur : rôle inconnu dans le scénario";
			case -4: return "erreur : la définition n'a pas de scénario";
			case -5: return "erreur : la définition n'a pas de sujet d'évaluation";
			case -6: return "erreur : requête invalide";
			default: return "erreur : statut inconnu " + status;
		}
	}
}
