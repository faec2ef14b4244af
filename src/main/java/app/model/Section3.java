/*
 * Groups Patient2 children under a label; label starts empty and children starts null.
 */
package app.model;

import java.util.ArrayList;

public class Section3 {

    public String label = "";

    public ArrayList<Patient2> children = null;

}
