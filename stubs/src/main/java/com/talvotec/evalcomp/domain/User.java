package com.talvotec.evalcomp.domain;

/** Stands in for the EvalComp class of this name, with the members that the connector and the web-services stand-in use. */
public class User extends Entity {
}
