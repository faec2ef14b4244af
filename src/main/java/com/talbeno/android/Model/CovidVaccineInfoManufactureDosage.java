/*
 * One dosage entry: a description, a dosage date kept as text, ids for the manufacturer,
 * vaccination and dosage, and an order number. compareTo makes the order field the natural
 * ordering, so Collections.sort on a list of these puts the lowest order first.
 */
package com.talbeno.android.Model;

public class CovidVaccineInfoManufactureDosage implements Comparable<CovidVaccineInfoManufactureDosage>{
	private String dosageDate,description;
	private int manufacturerId,order,vaccinationId,vaccineDosageId;

	public String getDescription() {
		return description;
	}

	public String getDosageDate() {
		return dosageDate;
	}

	public int getManufacturerId() {
		return manufacturerId;
	}

	public int getOrder() {
		return order;
	}

	public int getVaccinationId() {
		return vaccinationId;
	}

	public int getVaccineDosageId() {
		return vaccineDosageId;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDosageDate(String dosageDate) {
		this.dosageDate = dosageDate;
	}

	public void setManufacturerId(int manufacturerId) {
		this.manufacturerId = manufacturerId;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setVaccinationId(int vaccinationId) {
		this.vaccinationId = vaccinationId;
	}

	public void setVaccineDosageId(int vaccineDosageId) {
		this.vaccineDosageId = vaccineDosageId;
	}

	@Override
	public int compareTo(CovidVaccineInfoManufactureDosage o) {
		// Subtraction gives the sign: order 2 against 5 returns -3, so the 2 sorts first. Equal
		// orders return 0, and Collections.sort is stable, so those entries keep their relative
		// positions.
		return getOrder()-o.getOrder();
	}
}
