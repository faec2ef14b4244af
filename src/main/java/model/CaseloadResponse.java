/*
 * entries starts as an empty list, so it is never null unless it is replaced.
 */
package model;

import java.util.ArrayList;
import java.util.List;

import app.model.Visit3;

/** The individuals of a service session as the caseload web method returns them. */
public class CaseloadResponse {
    public List<Visit3> entries = new ArrayList<>();
}
