/*
 * An id, a signature image string, a name, a signed date and a title as public fields, with no
 * behaviour.
 */
package app.model;

/** The physician's stored signature (get_EN_PhysicianSignature_Mobile) used to sign encounters. */
public class PhysicianSignature {
    public int physicianSignatureId;
    public String signatureImage;
    public String name;
    public String signedDate;
    public String title;
}
