/*
 * JPA entity for one chat message in the ChatMessages table, with an id the database assigns on
 * insert and Lombok-generated accessors, equals and hashCode.
 */
package be.ralrinia.samplechatbackend1.model;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.Data;

@Entity
@Table(name = "ChatMessages")
@Data
public class ChatMessage {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String author;

    private String text;

    public ChatMessage() {
    }

    public ChatMessage(String author, String text) {
        this.author = author;
        this.text = text;
    }

    /**
     * Copies id, author and text field by field, so the copy keeps the same row id as its source.
     */
    public ChatMessage(ChatMessage m) {
        this.id = m.id;
        this.author = m.author;
        this.text = m.text;
    }
}
