/*
 * Plain holder for one video entry: thumbnail URL, title, id, share URL, description and rating,
 * each set and read through its own accessor with no checks.
 */
package com.dranonor.rappeldujour;

public class Video {

	/**
	 * URL of the thumbnail that VideoAdapter loads for the row.
	 */
	String image;
	String titre, id;
	String urlpartage;
	String description;
	/**
	 * Stays 0.0 until setRating is called.
	 */
	double rating;

	public void setImage(String image)
	{
		this.image = image;
	}

	public void setTitre(String titre)
	{
		this.titre = titre;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	
	public String getImage()
	{
		return image;
	}

	public String getTitre()
	{
		return titre;
	}
	
	public String getId()
	{
		return id;
	}

	public double getRating() {
		return rating;
	}
	
	public String getURLPartage() {
		return urlpartage;
	}
	
	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}
	
	public void setURLpartage(String urlpartage)
	{
		this.urlpartage = urlpartage;
	}
	
	public void setRating(double rating)
	{
			this.rating = rating;
	}
	

		
}
