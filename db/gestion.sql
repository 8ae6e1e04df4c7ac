-- Schema of the canteen database. Re-runnable: it drops and creates gestion.
DROP DATABASE IF EXISTS gestion;
CREATE DATABASE gestion CHARACTER SET utf8mb4;
USE gestion;

CREATE TABLE etudiant (
    idetudiant INT AUTO_INCREMENT PRIMARY KEY,
    matricule VARCHAR(20) NOT NULL UNIQUE,
    nom VARCHAR(50),
    prenom VARCHAR(50),
    email VARCHAR(100),
    niveau VARCHAR(20),
    filiere VARCHAR(50),
    solde INT NOT NULL DEFAULT 0,
    gender VARCHAR(10)
);

CREATE TABLE ticket (
    numticket INT AUTO_INCREMENT PRIMARY KEY,
    idetudiant INT NOT NULL,
    dateticket DATE NOT NULL
);

CREATE TABLE repas (
    nomrepas VARCHAR(50),
    prix INT,
    quantite INT,
    numticket INT,
    idetudiant INT
);

INSERT INTO etudiant (matricule, nom, prenom, email, niveau, filiere, solde, gender)
VALUES ('aa', 'Benali', 'Amine', 'amine.benali@etu.example', 'L2', 'Informatique', 1000, 'Homme');
