package be.ralrinia.samplechatbackend1.repository;

import be.ralrinia.samplechatbackend1.model.User;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface UserRepository extends CrudRepository<User, Long> {
    /**
     * Derived query matching the username exactly; being a plain return type, it yields null when
     * no user has that name.
     */
    User getUserByUsername(String username);
}
