package be.ralrinia.samplechatbackend1.model;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.time.LocalDateTime;

import lombok.Data;
import org.hibernate.annotations.ColumnDefault;
import org.hibernate.annotations.Generated;
import org.hibernate.annotations.UpdateTimestamp;

@Entity
@Table(name = "Contacts")
@Data
public class Contact {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    @Generated
    @ColumnDefault("CURRENT_TIMESTAMP")
    private LocalDateTime dateCreated;

    @UpdateTimestamp
    @ColumnDefault("CURRENT_TIMESTAMP")
    private LocalDateTime dateUpdated;

    private String firstName;

    private String lastName;

    private String phone;

    private String email;

    private String website;

    private String address;

    private String description;

    public Contact() {
    }

    public Contact(String firstName, String lastName, String phone, String email, String website, String address, String description) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.phone = phone;
        this.email = email;
        this.website = website;
        this.address = address;
        this.description = description;
    }
}
