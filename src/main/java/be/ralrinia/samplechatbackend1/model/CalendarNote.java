package be.ralrinia.samplechatbackend1.model;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import java.time.LocalDateTime;

import lombok.Data;
import org.hibernate.annotations.ColumnDefault;
import org.hibernate.annotations.Generated;
import org.hibernate.annotations.UpdateTimestamp;

/**
 * A note for a date. A null user marks a global calendar note.
 */
@Entity
@Table(name = "CalendarNotes")
@Data
public class CalendarNote {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Generated
    @ColumnDefault("CURRENT_TIMESTAMP")
    private LocalDateTime dateCreated;

    @UpdateTimestamp
    @ColumnDefault("CURRENT_TIMESTAMP")
    private LocalDateTime dateUpdated;

    private LocalDateTime date;

    private String text;

    @ManyToOne
    private User user;

    public CalendarNote() {
    }

    public CalendarNote(LocalDateTime date, String text, User user) {
        this.date = date;
        this.text = text;
        this.user = user;
    }
}
