/*
 * Describes one division by id, description and image, all set at construction and changeable
 * through setters.
 */
package com.brarifen.app.model.entity;

public class Division extends Entity
{
    private String Description;
    private String image;

    public Division(Long id, String description, String image) {
        // Writes the inherited protected Id directly, the same field that setId uses.
        Id = id;
        Description = description;
        this.image = image;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
