/*
 * Spring Data JPA repository giving CRUD and paging access to Contact entities keyed by Integer
 * ids.
 */
package be.ralrinia.samplechatbackend1.repository;

import be.ralrinia.samplechatbackend1.model.Contact;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ContactRepository extends JpaRepository<Contact, Integer> {
}
