package it.cynotro.mat.aspwide.service.model.testing;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * Abstract root of the assertion classes. It declares no members; JSON names each assertion's kind
 * by its class's simple name (property @type).
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.SIMPLE_NAME)
public abstract class Assertion {

}
