/*
 * Spring Data JPA repository for CheckList entities; findAllByUser_Id returns lists owned by that
 * user id.
 */
package be.ralrinia.samplechatbackend1.repository;

import be.ralrinia.samplechatbackend1.model.CheckList;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface CheckListRepository extends JpaRepository<CheckList, Long> {
    List<CheckList> findAllByUser_Id(Long id);
}
