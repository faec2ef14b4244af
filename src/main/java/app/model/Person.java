/*
 * Parcelable record of a person's name, age, contact and standing fields. writeToParcel and the
 * Parcel constructor move nine fields in one fixed order: name, age, city, active, score, rank,
 * email, level, nickname. The two methods must therefore change together. index is not written, so
 * a copy rebuilt through CREATOR has index 0 whatever the sender held.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Person implements Parcelable {
    /**
     * Kept only in memory through setIndex and getIndex; it is not part of the parcel.
     */
    private int index;
    private String name;
    private int age;
    private String email;
    private int level;
    private String city;
    private int score;
    private int rank;
    private boolean active;
    /**
     * Carried through the parcel but has no getter or setter here, so it gets a value only from a
     * Parcel.
     */
    private String nickname;

    public Person() {
    }

    protected Person(Parcel in) {
        name = in.readString();
        age = in.readInt();
        city = in.readString();
        // active travels as a single byte: true is written as 1, and any non-zero byte reads back
        // as true.
        active = in.readByte() != 0;
        score = in.readInt();
        rank = in.readInt();
        email = in.readString();
        level = in.readInt();
        nickname = in.readString();
    }

    public static final Creator<Person> CREATOR = new Creator<Person>() {
        @Override
        public Person createFromParcel(Parcel in) {
            return new Person(in);
        }

        @Override
        public Person[] newArray(int size) {
            return new Person[size];
        }
    };

    public int getAge() {
        return age;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public int getLevel() {
        return level;
    }

    public int getIndex() {
        return index;
    }

    public String getCity() {
        return city;
    }

    public int getScore() {
        return score;
    }

    public int getRank() {
        return rank;
    }

    public boolean getActive() {
        return active;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeInt(age);
        parcel.writeString(city);
        // Must stay in fourth place, matching the readByte in the Parcel constructor.
        parcel.writeByte((byte) (active ? 1 : 0));
        parcel.writeInt(score);
        parcel.writeInt(rank);
        parcel.writeString(email);
        parcel.writeInt(level);
        parcel.writeString(nickname);
    }
}
