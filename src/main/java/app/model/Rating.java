/*
 * Holds a star count, votes, a raw score and a comment, plus a program's department fields.
 */
package app.model;

public class Rating {
    public int stars;
    public int votes;
    public int rawScore;
    public String comment;

    // A program's department (TherapyDepartment of get_EMP_EmployeeTimeInOutDetails_Mobile)
    public int therapyId;
    public int therapyDepartmentId;
    public String depDescription;
    public int sdsDeptExists;
}
