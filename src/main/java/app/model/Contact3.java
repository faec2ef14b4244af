/*
 * Keeps a name, email and age in private fields reached only through plain getters and setters;
 * age is an int, so an unset age reads as 0.
 */
package app.model;

public class Contact3 {
    private String name;
    private String email;
    private int age;

    public String getEmail() {
        return email;
    }

    public int getAge() {
        return age;
    }

    public String getName() {
        return name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setName(String name) {
        this.name = name;
    }
}
