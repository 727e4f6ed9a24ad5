/*
 * JPA entity for a news post in the NewsPosts table: an author and a text under an id the database
 * assigns on insert, with Lombok-generated accessors.
 */
package be.ralrinia.samplechatbackend1.model;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.Data;

@Entity
@Table(name = "NewsPosts")
@Data
public class NewsPost {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    private String author;

    private String text;

    public NewsPost() {
    }

    public NewsPost(String author, String text) {
        this.author = author;
        this.text = text;
    }
}
