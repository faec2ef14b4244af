/*
 * Holds two ids as public fields with no logic; both default to zero until set.
 */
package app.model;

/**
 * A contributing factor chosen on an incident's initial finding: the factor type and the row id
 * the server gave the choice.
 */
public class IncidentContributingFactor {
    public int factorTypeId;
    public int contributingFactorId;
}
