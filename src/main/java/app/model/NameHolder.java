package app.model;

/**
 * {@code NameHolder} holds a first name and a last name.
 */
public class NameHolder
{
    /**
     * Both names start as null until set.
     */
    private String firstName;private String lastName;

    public String getLastName()
    {return lastName;}

    public String getFirstName()
    {return firstName;}
    public void setLastName(String lastName)
    {this.lastName = lastName;}

    public void setFirstName(String firstName)
    {this.firstName = firstName;}
}
