package com.talvotec.evalcomp.domain.transit;

import java.util.ArrayList;
import java.util.List;

/** Stands in for an EvalComp session of a context: the todos of one evaluation subject. */
public class Session {

	private ArrayList<Todo> todos = new ArrayList<Todo>();

	public List<Todo> getTodos() {
		return todos;
	}
}
