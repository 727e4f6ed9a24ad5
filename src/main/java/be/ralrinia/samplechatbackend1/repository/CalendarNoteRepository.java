/*
 * Spring Data JPA repository for CalendarNote rows; findAllByUser_Id is derived into a query for
 * notes whose user has the given id.
 */
package be.ralrinia.samplechatbackend1.repository;

import be.ralrinia.samplechatbackend1.model.CalendarNote;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface CalendarNoteRepository extends JpaRepository<CalendarNote, Long> {
    List<CalendarNote> findAllByUser_Id(Long id);
}
