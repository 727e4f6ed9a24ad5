/*
 * Spring Data JPA repository for ChatMessage entities keyed by Long, with only the inherited CRUD
 * methods.
 */
package be.ralrinia.samplechatbackend1.repository;

import be.ralrinia.samplechatbackend1.model.ChatMessage;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ChatMessageRepository  extends JpaRepository<ChatMessage, Long> {
}
