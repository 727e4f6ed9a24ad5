package be.ralrinia.samplechatbackend1.repository;

import be.ralrinia.samplechatbackend1.model.Todo;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface TodoRepository extends JpaRepository<Todo, Integer> {
    List<Todo> findAllByUser_Id(Long id);
}
