/*
 * Spring Data JPA repository for checklist items; both derived methods select items by their
 * checklist's id, one reading, one deleting.
 */
package be.ralrinia.samplechatbackend1.repository;

import be.ralrinia.samplechatbackend1.model.CheckListItem;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface CheckListItemRepository extends JpaRepository<CheckListItem, Long> {
    List<CheckListItem> findAllByChecklist_Id(Long id);

    List<CheckListItem> deleteAllByChecklist_Id(Long id);

}
