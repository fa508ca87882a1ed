package com.talvotec.evalcomp.domain.plan;

import com.talvotec.evalcomp.domain.Entity;
import com.talvotec.evalcomp.domain.definition.Referentiel;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** Stands in for the EvalComp class of this name, with the members that the connector and the web-services stand-in use. */
public class Plan {

	private Long id;
	private String nom;
	private String organisation;
	private String ville;
	private HashSet<Referentiel> referentiels = new HashSet<Referentiel>();
	private HashMap<String, Set<Entity>> entities = new HashMap<String, Set<Entity>>();

	public Plan() {
	}

	public Plan(Long id, String nom, String organisation, String ville) {
		this.id = id;
		this.nom = nom;
		this.organisation = organisation;
		this.ville = ville;
	}

	public Long getId() {
		return id;
	}

	public Set<Referentiel> getReferentiels() {
		return referentiels;
	}

	/** Every role's entities, keyed by role name. */
	public Map<String, Set<Entity>> getEntities() {
		return entities;
	}

	/** The entities of that role, or null when the plan has never had one. */
	public Set<Entity> getEntitiesByRole(String role) {
		return entities.get(role);
	}
}
